/*
 * Holds one charge record from JSON: event, inputer, remark, three amounts as strings, a pay time
 * and order number, and two int statuses, all mapped by @JSONField. The accessors do no work
 * beyond getting and setting. Because the amounts are strings and the statuses default to 0, a
 * screen that shows or sums these values must parse them and treat a missing key as 0.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeHistoryItem {
    @JSONField(name = "EventName")
    private String eventName;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "Mark")
    private String mark;
    /**
     * PayBackAmount, StationPayAmount and TotalAmount are kept as text and are not checked against
     * one another.
     */
    @JSONField(name = "PayBackAmount")
    private String payBackAmount;
    /**
     * PayStatus and Status are separate ints; a missing key leaves either one at 0.
     */
    @JSONField(name = "PayStatus")
    private int payStatus;
    @JSONField(name = "PayTime")
    private String payTime;
    @JSONField(name = "StationMyOrderNum")
    private String stationMyOrderNum;
    @JSONField(name = "StationPayAmount")
    private String stationPayAmount;
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TotalAmount")
    private String totalAmount;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPayBackAmount() {
        return payBackAmount;
    }

    public void setPayBackAmount(String payBackAmount) {
        this.payBackAmount = payBackAmount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getStationMyOrderNum() {
        return stationMyOrderNum;
    }

    public void setStationMyOrderNum(String stationMyOrderNum) {
        this.stationMyOrderNum = stationMyOrderNum;
    }

    public String getStationPayAmount() {
        return stationPayAmount;
    }

    public void setStationPayAmount(String stationPayAmount) {
        this.stationPayAmount = stationPayAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}
