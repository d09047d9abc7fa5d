/*
 * Holds one charge history row from JSON, mapped by @JSONField. It keeps two partial amounts and a
 * total as strings, a planned date and a recharge time, and two separate int statuses. The
 * accessors are plain, so no relation between the amounts or between the statuses is enforced
 * here.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeCrashHistoryItem {
    /**
     * Amount1, Amount2 and TotalAmount arrive separately; nothing here checks that the first two
     * add up to the total.
     */
    @JSONField(name = "Amount1")
    private String amount1;
    @JSONField(name = "Amount2")
    private String amount2;
    @JSONField(name = "DatePlaned")
    private String datePlaned;
    @JSONField(name = "EventName")
    private String eventName;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "Mark")
    private String mark;
    /**
     * RechargeStatus and Status are two independent ints, each 0 when its key is missing.
     */
    @JSONField(name = "RechargeStatus")
    private int rechargeStatus;
    @JSONField(name = "RechargeTime")
    private String rechargeTime;
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TotalAmount")
    private String totalAmount;

    public String getAmount1() {
        return amount1;
    }

    public void setAmount1(String amount1) {
        this.amount1 = amount1;
    }

    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    public String getDatePlaned() {
        return datePlaned;
    }

    public void setDatePlaned(String datePlaned) {
        this.datePlaned = datePlaned;
    }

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

    public int getRechargeStatus() {
        return rechargeStatus;
    }

    public void setRechargeStatus(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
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
