/*
 * Maps one JSON record linking a code to a member address and a station, with the times of each
 * link, onto a fastjson bean. Every field is a String, so numeric ids and times are kept as raw
 * text with no parsing. fastjson creates it through the implicit no-arg constructor and fills it
 * through setters keyed by the @JSONField names.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberAddressCodeSearchListItem {
    @JSONField(name="ID")
    private String id;
    @JSONField(name="Code")
    private String code;
    @JSONField(name="MemberAddressCodeAddID")
    private String memberAddressCodeAddID;
    @JSONField(name="MemberAddressID")
    private String memberAddressID;
    /**
     * Just a stored String; this class does not check, hide or change it.
     */
    @JSONField(name="SecurityCode")
    private String securityCode;
    /**
     * The bond times and addTime are raw Strings, so an empty or malformed time passes through
     * unchanged.
     */
    @JSONField(name="MemberBondTime")
    private String memberBondTime;
    /**
     * StationID is a String here, while some other beans in the package type it as int, so
     * comparisons across them need a conversion.
     */
    @JSONField(name="StationID")
    private String stationID;
    @JSONField(name="StationBondTime")
    private String stationBondTime;
    @JSONField(name="AddTime")
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMemberAddressCodeAddID() {
        return memberAddressCodeAddID;
    }

    public void setMemberAddressCodeAddID(String memberAddressCodeAddID) {
        this.memberAddressCodeAddID = memberAddressCodeAddID;
    }

    public String getMemberAddressID() {
        return memberAddressID;
    }

    public void setMemberAddressID(String memberAddressID) {
        this.memberAddressID = memberAddressID;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getMemberBondTime() {
        return memberBondTime;
    }

    public void setMemberBondTime(String memberBondTime) {
        this.memberBondTime = memberBondTime;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStationBondTime() {
        return stationBondTime;
    }

    public void setStationBondTime(String stationBondTime) {
        this.stationBondTime = stationBondTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
