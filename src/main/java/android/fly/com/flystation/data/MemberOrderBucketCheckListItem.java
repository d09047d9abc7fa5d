/*
 * Holds one row with an int ID, add time, address, the member's int ID, name and mobile, a
 * quantity, a station worker name and two int codes, Status and Type, mapped from JSON by
 * fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderBucketCheckListItem {
    /**
     * Both ID and MemberID are ints here, unlike the String IDs of MemberItem and Custom, so
     * comparing across these classes needs a conversion; an absent key reads as 0.
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "MemberID")
    private int memberID;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * Quantity stays a String even though ID and MemberID are numbers, so callers parse it before
     * adding or comparing.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    /**
     * Status and Type are codes with no meaning given in this class; both default to 0 when the
     * key is missing.
     */
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "Type")
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
