/*
 * Holds one row pairing a member's int ID, name and mobile with a BucketQuantity, mapped from JSON
 * by fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderBucketStatisticItem {
    /**
     * BucketQuantity is a String, so ranking or summing rows needs parsing, and an absent key
     * gives null rather than zero.
     */
    @JSONField(name = "BucketQuantity")
    private String bucketQuantity;
    /**
     * MemberID is an int, as in MemberOrderBucketCheckListItem, so the two can be matched without
     * conversion.
     */
    @JSONField(name = "MemberID")
    private int memberID;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;

    public String getBucketQuantity() {
        return bucketQuantity;
    }

    public void setBucketQuantity(String bucketQuantity) {
        this.bucketQuantity = bucketQuantity;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

}
