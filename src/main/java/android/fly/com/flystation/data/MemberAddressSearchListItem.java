/*
 * Holds one address search result: an address with its ID and the member's ID, name and mobile,
 * mapped from JSON by fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberAddressSearchListItem {
    @JSONField(name = "Address")
    private String address;
    /**
     * The address ID is a String but MemberID is an int, so code comparing it with String member
     * IDs elsewhere, such as in CustomDetails, must convert one side.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "MemberID")
    private int memberID;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;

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
