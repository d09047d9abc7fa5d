/*
 * Holds one record with an order number, two amounts, a total, a status code with its display
 * name, and several remark and time fields. fastjson's @JSONField annotations bind each field to
 * its JSON key. The amounts are floats and Status is an int, so missing keys read as 0, while
 * every text field reads as null when absent. The accessors pass values through without checks.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Cash2BankItem {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * Amount1, Amount2 and TotalAmount are single-precision floats, which cannot hold most decimal
     * fractions exactly; 0.1f, for example, is stored as about 0.100000001, so sums built from
     * these can drift slightly.
     */
    @JSONField(name = "Amount1")
    private float amount1;
    @JSONField(name = "Amount2")
    private float amount2;

    @JSONField(name = "StationUserName")
    private String stationUserName;
    @JSONField(name = "StationUserMobile")
    private String stationUserMobile;
    /**
     * Status holds the numeric code and StatusName holds its text separately; the class never
     * derives one from the other, so setting one leaves the other unchanged.
     */
    @JSONField(name = "Status")
    private int status;
    /**
     * PlanPayDate and AccountTime are plain strings with no date parsing.
     */
    @JSONField(name = "PlanPayDate")
    private String planPayDate;

    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "CheckMark")
    private String checkMark;
    @JSONField(name = "PayMark")
    private String payMark;
    @JSONField(name = "AccountTime")
    private String accountTime;

    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * TotalAmount is read from its own key and is not computed here from Amount1 and Amount2.
     */
    @JSONField(name = "TotalAmount")
    private float totalAmount;
    @JSONField(name = "StatusName")
    private String statusName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public float getAmount1() {
        return amount1;
    }

    public void setAmount1(float amount1) {
        this.amount1 = amount1;
    }

    public float getAmount2() {
        return amount2;
    }

    public void setAmount2(float amount2) {
        this.amount2 = amount2;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int, with no range or known-code check.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStationUserName() {
        return stationUserName;
    }

    public void setStationUserName(String stationUserName) {
        this.stationUserName = stationUserName;
    }

    public String getStationUserMobile() {
        return stationUserMobile;
    }

    public void setStationUserMobile(String stationUserMobile) {
        this.stationUserMobile = stationUserMobile;
    }

    public String getPlanPayDate() {
        return planPayDate;
    }

    public void setPlanPayDate(String planPayDate) {
        this.planPayDate = planPayDate;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getCheckMark() {
        return checkMark;
    }

    public void setCheckMark(String checkMark) {
        this.checkMark = checkMark;
    }

    public String getPayMark() {
        return payMark;
    }

    public void setPayMark(String payMark) {
        this.payMark = payMark;
    }

    public String getAccountTime() {
        return accountTime;
    }

    public void setAccountTime(String accountTime) {
        this.accountTime = accountTime;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns 0.0 when TotalAmount was absent, not null.
     */
    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
