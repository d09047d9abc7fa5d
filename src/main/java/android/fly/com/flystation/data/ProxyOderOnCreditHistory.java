/*
 * Holds one history record of a credit order, decoded by fastjson from capitalized JSON keys and
 * exposed only through getters and setters. It refers to a member order through MemberOrderID and
 * MemberOrderNum and to a payment through CreditPayID. These are stored values only, and no lookup
 * or check happens here.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ProxyOderOnCreditHistory {
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * CreditPayID is an int while the record's own ID is a String, so a missing CreditPayID reads
     * as 0 but a missing ID reads as null.
     */
    @JSONField(name = "CreditPayID")
    private int creditPayID;
    /**
     * GoodsID and MemberID are Strings here, although Order keeps both as ints. Joining this
     * record to an Order therefore needs parsing, for example turning "15" into 15.
     */
    @JSONField(name = "GoodsID")
    private String goodsID;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "MemberID")
    private String memberID;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * MemberOrderID and MemberOrderNum are both Strings, and the class does not require them to
     * refer to the same order.
     */
    @JSONField(name = "MemberOrderID")
    private String memberOrderID;
    @JSONField(name = "MemberOrderNum")
    private String memberOrderNum;
    /**
     * PayStatus and Status are separate int codes with no meaning fixed in this class.
     */
    @JSONField(name = "PayStatus")
    private int payStatus;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "Status")
    private int status;
    /**
     * TotalAmount is a float and TotalCount is an int, and nothing here derives one from the
     * other.
     */
    @JSONField(name = "TotalAmount")
    private float totalAmount;
    @JSONField(name = "TotalCount")
    private int totalCount;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getCreditPayID() {
        return creditPayID;
    }

    public void setCreditPayID(int creditPayID) {
        this.creditPayID = creditPayID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
