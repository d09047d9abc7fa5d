/*
 * Holds one member's QR code record as decoded by fastjson. Each private field is bound to a
 * capitalized JSON key through @JSONField, and the public getter and setter pairs are the only way
 * to read or change a field. No field is validated or derived. A key missing from the input leaves
 * its field at the Java default: null for the Strings and 0 for kind and memberID.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberQRCodeDetail {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "CompanyName")
    private String companyName;
    @JSONField(name = "Kind")
    private int kind;
    @JSONField(name = "MemberID")
    private int memberID;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * Unlike the other fields, this one starts with a capital letter, which matches its key and
     * its getQRUrl and setQRUrl accessors exactly.
     */
    @JSONField(name = "QRUrl")
    private String QRUrl;
    @JSONField(name = "StationName")
    private String stationName;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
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

    public String getQRUrl() {
        return QRUrl;
    }

    public void setQRUrl(String QRUrl) {
        this.QRUrl = QRUrl;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

}
