/*
 * Holds one record that fastjson reads from JSON, with every field typed as String, including the
 * IDs and the two amounts. It links an entry to an order and a member order; to a company, area,
 * station and worker; and to names, a mobile number, an address, a money kind, a reason, a mark,
 * an inputer and an add time. Because no field is numeric, a missing key always leaves null rather
 * than 0, and any arithmetic or comparison needs parsing first.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderErrorListItem {
    @JSONField(name="ID")
    private String id;
    @JSONField(name="OrderNum")
    private String orderNum;
    /**
     * memberOrderID is a String here but an int in the bucket record class. Code that joins the
     * two must convert one side.
     */
    @JSONField(name="MemberOrderID")
    private String memberOrderID;
    @JSONField(name="MemberOrderNum")
    private String memberOrderNum;
    @JSONField(name="CompanyID")
    private String companyID;
    @JSONField(name="StationAreaID")
    private String stationAreaID;
    @JSONField(name="StationID")
    private String stationID;
    /**
     * The user name, mobile number and address are held as given and are never checked or
     * formatted here.
     */
    @JSONField(name="StationUserName")
    private String stationUserName;
    @JSONField(name="StationUserMobile")
    private String stationUserMobile;
    @JSONField(name="StationWorkerID")
    private String stationWorkerID;
    @JSONField(name="StationWorkerName")
    private String stationWorkerName;
    @JSONField(name="MemberAddress")
    private String memberAddress;
    /**
     * moneyKind is text here, while GoldDetail in the fund details class maps the same MoneyKind
     * key to an int. Values from the two classes are not comparable without conversion.
     */
    @JSONField(name="MoneyKind")
    private String moneyKind;
    /**
     * The amounts stay as the strings that were sent. Parsing them with new BigDecimal(amount1)
     * keeps the decimal digits exactly, whereas Double.parseDouble may round them.
     */
    @JSONField(name="Amount1")
    private String amount1;
    @JSONField(name="Amount2")
    private String amount2;
    @JSONField(name="ReasonContent")
    private String reasonContent;
    @JSONField(name="Mark")
    private String mark;
    @JSONField(name="Inputer")
    private String inputer;
    /**
     * Like the other fields, the add time stays text, so its format is whatever the JSON carries.
     */
    @JSONField(name="AddTime")
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getMemberOrderID() {
        return memberOrderID;
    }

    public void setMemberOrderID(String memberOrderID) {
        this.memberOrderID = memberOrderID;
    }

    public String getMemberOrderNum() {
        return memberOrderNum;
    }

    public void setMemberOrderNum(String memberOrderNum) {
        this.memberOrderNum = memberOrderNum;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getStationAreaID() {
        return stationAreaID;
    }

    public void setStationAreaID(String stationAreaID) {
        this.stationAreaID = stationAreaID;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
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

    public String getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(String stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getMoneyKind() {
        return moneyKind;
    }

    public void setMoneyKind(String moneyKind) {
        this.moneyKind = moneyKind;
    }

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

    public String getReasonContent() {
        return reasonContent;
    }

    public void setReasonContent(String reasonContent) {
        this.reasonContent = reasonContent;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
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
}
