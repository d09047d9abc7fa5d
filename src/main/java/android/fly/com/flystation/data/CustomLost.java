/*
 * Holds one row that joins a member's identity and address with a goods name, a last order date
 * and counts of unused coupons and tickets, as mapped from JSON keys by fastjson. Every value
 * except IsLost is kept as text, including the counts and the date. Any arithmetic or date
 * comparison must therefore parse them first and handle null when a key is absent.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class CustomLost {
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "AddressCode")
    private String addressCode;
    /**
     * AddressCodeID maps to a field spelled addressCodeId, and the accessors follow that spelling,
     * unlike memberAddressID and memberID below. The JSON key comes from the annotation, so
     * renaming the field or its accessors does not change what is read.
     */
    @JSONField(name = "AddressCodeID")
    private String addressCodeId;
    @JSONField(name = "District")
    private String district;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * IsLost is the only int field; an absent key leaves it 0, which looks the same as a sent 0,
     * and its codes are not interpreted anywhere in this class.
     */
    @JSONField(name = "IsLost")
    private int isLost;
    @JSONField(name = "LastMemberOrderDate")
    private String lastMemberOrderDate;
    @JSONField(name = "MemberAddressID")
    private String memberAddressID;
    @JSONField(name = "MemberID")
    private String memberID;
    @JSONField(name = "Mobile")
    private String mobile;
    @JSONField(name = "Name")
    private String name;
    /**
     * Coupon and ticket counts stay Strings, so a value such as "3" must be parsed before
     * comparing or adding, and a null or empty string must be handled by the caller.
     */
    @JSONField(name = "NotUsedCouponCount")
    private String notUsedCouponCount;
    @JSONField(name = "NotUsedTicketCount")
    private String notUsedTicketCount;
    @JSONField(name = "StationName")
    private String stationName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getAddressCodeId() {
        return addressCodeId;
    }

    public void setAddressCodeId(String addressCodeId) {
        this.addressCodeId = addressCodeId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIsLost() {
        return isLost;
    }

    public void setIsLost(int isLost) {
        this.isLost = isLost;
    }

    public String getLastMemberOrderDate() {
        return lastMemberOrderDate;
    }

    public void setLastMemberOrderDate(String lastMemberOrderDate) {
        this.lastMemberOrderDate = lastMemberOrderDate;
    }

    public String getMemberAddressID() {
        return memberAddressID;
    }

    public void setMemberAddressID(String memberAddressID) {
        this.memberAddressID = memberAddressID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotUsedCouponCount() {
        return notUsedCouponCount;
    }

    public void setNotUsedCouponCount(String notUsedCouponCount) {
        this.notUsedCouponCount = notUsedCouponCount;
    }

    public String getNotUsedTicketCount() {
        return notUsedTicketCount;
    }

    public void setNotUsedTicketCount(String notUsedTicketCount) {
        this.notUsedTicketCount = notUsedTicketCount;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

}
