/*
 * Holds one remark record that fastjson maps to JSON keys such as "MemberOrderID" and "PicUrl".
 * AddressID is an int that reads 0 when absent, and the other fields are Strings left null. The
 * getters and setters only store and return values.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderRemark {
    @JSONField(name = "MemberOrderID")
    private String memberOrderId;
    @JSONField(name = "StationID")
    private String stationId;
    /**
     * The field UserId begins with a capital letter. Its setter assigns it without this, which
     * works because the parameter userId differs in case.
     */
    @JSONField(name = "UserID")
    private String UserId;
    @JSONField(name = "AddressID")
    private int addressId;
    /**
     * PicUrl is held as plain text, and nothing here checks that it forms a valid URL.
     */
    @JSONField(name = "PicUrl")
    private String picUrl;
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;

    /**
     * The getter names spell Id while the JSON keys use ID; the annotations on the fields set the
     * keys.
     */
    public String getMemberOrderId() {
        return memberOrderId;
    }

    public void setMemberOrderId(String memberOrderId) {
        this.memberOrderId = memberOrderId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Returns 0 when "AddressID" was missing, which cannot be told apart from an explicit 0.
     */
    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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
