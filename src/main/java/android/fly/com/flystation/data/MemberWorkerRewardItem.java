/*
 * Holds one reward record that fastjson fills from, or writes out to, a JSON object, using the key
 * given in each field's @JSONField name, such as "StationWorkerID" or "PayStatus". Every field is
 * a String. Each getter and setter stores or returns its value unchanged, with no parsing, checks
 * or defaults. A key missing from the JSON leaves its field null, so callers must allow for null
 * from any getter. Money and the pay and add times stay as text here, so any arithmetic or date
 * handling belongs to the caller.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The only constructor is the implicit no-argument one, so an instance starts empty and is filled
 * field by field. Declaring any constructor with arguments would remove that implicit one.
 */
public class MemberWorkerRewardItem {
    /**
     * The name string in the annotation, not the Java name, sets the JSON key. It must match the
     * key the other side sends, for example "ID" rather than "id".
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "MemberOrderID")
    private String memberOrderID;
    @JSONField(name = "MemberOrderNum")
    private String memberOrderNum;
    /**
     * The IDs are held as text, so compare them with equals; == tests object identity and can be
     * false for two equal IDs.
     */
    @JSONField(name = "CompanyID")
    private String companyID;
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationWorkerID")
    private String stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "StationWorkerMobile")
    private String stationWorkerMobile;
    @JSONField(name = "MemberID")
    private String memberID;
    @JSONField(name = "MemberName")
    private String memberName;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    /**
     * Money is text as received. If it holds a decimal number, new BigDecimal(getMoney()) keeps
     * its exact digits, but a null value makes that call throw.
     */
    @JSONField(name = "Money")
    private String money;
    @JSONField(name = "Mark")
    private String mark;
    /**
     * This class gives no meaning to the pay status values; they are compared as plain text by
     * whoever reads them.
     */
    @JSONField(name = "PayStatus")
    private String payStatus;
    @JSONField(name = "PayInfo")
    private String payInfo;
    @JSONField(name = "PayPlatformInfo")
    private String payPlatformInfo;
    /**
     * PayTime and AddTime are stored without date parsing, so their format is whatever the JSON
     * carried.
     */
    @JSONField(name = "PayTime")
    private String payTime;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "MemberAddress")
    private String memberAddress;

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

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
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

    public String getStationWorkerMobile() {
        return stationWorkerMobile;
    }

    public void setStationWorkerMobile(String stationWorkerMobile) {
        this.stationWorkerMobile = stationWorkerMobile;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    /**
     * Returns the raw money text, or null when the "Money" key was absent.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Returns the status text unchanged; an absent key gives null, not an empty string.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayPlatformInfo() {
        return payPlatformInfo;
    }

    public void setPayPlatformInfo(String payPlatformInfo) {
        this.payPlatformInfo = payPlatformInfo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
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

    public String getMemberAddress() {
        return memberAddress;
    }

    /**
     * Like every setter here, this stores null or an empty string exactly as given. By default
     * fastjson leaves null fields out when it writes JSON.
     */
    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }
}
