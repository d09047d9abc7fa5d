/*
 * Holds one member row: ID, name, mobile, address, time of the last member order, and counts of
 * unused coupons and tickets, all kept as Strings mapped by fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberItem {
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "ID")
    private String id;
    /**
     * LastMemberOrderTime is text, so sorting members by it needs parsing; CustomLost reads a
     * differently named key, LastMemberOrderDate, so the two classes cannot share one mapping.
     */
    @JSONField(name = "LastMemberOrderTime")
    private String lastMemberOrderTime;
    @JSONField(name = "Mobile")
    private String mobile;
    @JSONField(name = "Name")
    private String name;
    /**
     * The counts are Strings, so a check such as count greater than zero must handle null first
     * and then parse them.
     */
    @JSONField(name = "NotUsedCouponCount")
    private String notUsedCouponCount;
    @JSONField(name = "NotUsedTicketCount")
    private String notUsedTicketCount;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastMemberOrderTime() {
        return lastMemberOrderTime;
    }

    public void setLastMemberOrderTime(String lastMemberOrderTime) {
        this.lastMemberOrderTime = lastMemberOrderTime;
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

}
