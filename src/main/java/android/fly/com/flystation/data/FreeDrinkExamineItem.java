/*
 * Holds one record with add and deal times, deal content, a member's ID, name, mobile and address,
 * a station name, an order number, a remark and two order log texts, plus two int status codes.
 * fastjson fills each field from the key in its annotation. Nothing here validates or links the
 * fields, so any agreement between Status, CallbackStatus and the deal fields rests on the JSON
 * source.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class FreeDrinkExamineItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Address")
    private String address;
    /**
     * CallbackStatus and Status are plain int codes; this class gives them no meaning, and a
     * missing key reads as 0.
     */
    @JSONField(name = "CallbackStatus")
    private int callbackStatus;
    @JSONField(name = "DealContent")
    private String dealContent;
    /**
     * DealTime, like AddTime, is text rather than a date type, so ordering records by time needs
     * parsing by the caller.
     */
    @JSONField(name = "DealTime")
    private String dealTime;
    @JSONField(name = "District")
    private String district;
    /**
     * ID is an int here while MemberID is a String; code comparing these with other classes' IDs,
     * such as the String ids of Custom or FreeDrinkItem, must convert one side.
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "MemberID")
    private String memberID;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * MemberOrderLog and TicketOrderLog are single Strings, so any structure inside them is left
     * to the code that reads them.
     */
    @JSONField(name = "MemberOrderLog")
    private String memberOrderLog;
    @JSONField(name = "Mobile")
    private String mobile;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "Remark")
    private String remark;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TicketOrderLog")
    private String ticketOrderLog;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCallbackStatus() {
        return callbackStatus;
    }

    public void setCallbackStatus(int callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    public String getDealContent() {
        return dealContent;
    }

    public void setDealContent(String dealContent) {
        this.dealContent = dealContent;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getMemberOrderLog() {
        return memberOrderLog;
    }

    public void setMemberOrderLog(String memberOrderLog) {
        this.memberOrderLog = memberOrderLog;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTicketOrderLog() {
        return ticketOrderLog;
    }

    public void setTicketOrderLog(String ticketOrderLog) {
        this.ticketOrderLog = ticketOrderLog;
    }

}
