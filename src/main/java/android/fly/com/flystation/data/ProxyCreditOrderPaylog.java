/*
 * Holds one payment log entry for credit orders, decoded by fastjson from capitalized keys, with
 * plain accessors and no computed values. The times, ID and OrderNum are Strings; OrderCount,
 * TotalCount, Status and PayStatus are ints; and TotalAmount is a float. A missing key leaves
 * null, 0 or 0.0f.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ProxyCreditOrderPaylog {
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * AddTime and EndDate are kept as text, and this class does not check that EndDate comes after
     * AddTime.
     */
    @JSONField(name = "EndDate")
    private String endDate;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * OrderCount and TotalCount are separate ints, and nothing here keeps them consistent with
     * each other or with TotalAmount.
     */
    @JSONField(name = "OrderCount")
    private int orderCount;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "PayKind")
    private String payKind;
    /**
     * PayStatus and Status are independent int codes, so setting one never changes the other.
     */
    @JSONField(name = "PayStatus")
    private int payStatus;
    @JSONField(name = "Status")
    private int status;
    /**
     * TotalAmount is a float, whereas Order keeps its TotalAmount as a String, so moving a value
     * between the two needs a conversion.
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

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayKind() {
        return payKind;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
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
