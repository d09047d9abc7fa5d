/*
 * Carries the address, location, member and station fields of one customer as read from JSON.
 * fastjson matches each capitalized key in the annotations to the field below and fills it. A key
 * missing from the input leaves a String null and an int zero, so callers cannot tell an absent
 * Latitude or StationID from one sent as zero.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class CustomDetails {
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "District")
    private String district;
    /**
     * Latitude and Longitude are typed int, unlike the text fields around them, so code that shows
     * or sends them works with whole-number values only.
     */
    @JSONField(name = "Latitude")
    private int latitude;
    @JSONField(name = "Longitude")
    private int longitude;
    /**
     * MemberID is a String here while StationID below is an int; each keeps the type it is read
     * into, so comparisons with IDs elsewhere must match these types.
     */
    @JSONField(name = "MemberID")
    private String memberID;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    @JSONField(name = "Province")
    private String province;
    @JSONField(name = "StationID")
    private int stationID;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

}
