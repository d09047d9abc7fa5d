/*
 * Maps one JSON object onto a plain fastjson bean with no logic of its own: fastjson creates it
 * through the implicit no-arg constructor, then fills each private field through its setter,
 * matching on the name given in @JSONField rather than on the Java field name. Reading code uses
 * the getters. Serializing the bean writes the same annotated keys back out. Keys missing from the
 * JSON leave ints at 0 and Strings and Lists at null, so callers must tell an absent value from a
 * real zero or handle null themselves.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FamilyAddressListItem {
    /**
     * The JSON key is the upper-case "ID", while most of the other keys in this class are mixed
     * case or lower case; renaming the Java field changes nothing on the wire, but changing the
     * annotation breaks the mapping.
     */
    @JSONField(name="ID")
    private String id;
    /**
     * Typed as a List of Strings, so fastjson expects a JSON array here; a null or absent key
     * leaves the field null, not an empty list.
     */
    @JSONField(name="AddressIDList")
    private List<String> addressIDList;
    /**
     * Held as one String, not a List like addressIDList above, so the JSON value is kept whole and
     * nothing in this class splits it into items.
     */
    @JSONField(name="MemberIDList")
    private String memberIDList;
    @JSONField(name="MemberMobileList")
    private String memberMobileList;
    @JSONField(name="pre")
    private String pre;
    @JSONField(name="houseno")
    private String houseno;
    @JSONField(name="cellno")
    private String cellno;
    @JSONField(name="floorno")
    private String floorno;
    @JSONField(name="roomno")
    private String roomno;
    @JSONField(name="isMo")
    private String isMo;
    /**
     * A plain int, so an absent key and a zero value look the same to readers of getStationID.
     */
    @JSONField(name="stationID")
    private int stationID;
    /**
     * These three counters and the three coupon counters below are stored independently; nothing
     * in this class adds them up or checks them against couponCount.
     */
    @JSONField(name="NoUsed1Count")
    private int noUsed1Count;
    @JSONField(name="NoUsed3Count")
    private int noUsed3Count;
    @JSONField(name="NoUsed5Count")
    private int noUsed5Count;
    @JSONField(name="Coupon1Count")
    private int coupon1Count;
    @JSONField(name="Coupon3Count")
    private int coupon3Count;
    @JSONField(name="Coupon5Count")
    private int coupon5Count;
    /**
     * Both times are kept as raw Strings with no parsing or format check, so any date handling
     * belongs to the code that reads them.
     */
    @JSONField(name="LastMemberOrderTime")
    private String lastMemberOrderTime;
    @JSONField(name="LastPayTime")
    private String lastPayTime;
    @JSONField(name="CouponCount")
    private int couponCount;
    @JSONField(name="MemberPailStatisticsCount")
    private int memberPailStatisticsCount;
    /**
     * Like addressIDList, this needs a JSON array and stays null when the key is missing.
     */
    @JSONField(name="MarkList")
    private List<String> markList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored List itself, so a caller that modifies the result also changes this
     * bean's state.
     */
    public List<String> getAddressIDList() {
        return addressIDList;
    }

    /**
     * Stores the caller's List reference as is, without a copy, so later changes the caller makes
     * to that list show up here.
     */
    public void setAddressIDList(List<String> addressIDList) {
        this.addressIDList = addressIDList;
    }

    public String getMemberIDList() {
        return memberIDList;
    }

    public void setMemberIDList(String memberIDList) {
        this.memberIDList = memberIDList;
    }

    public String getMemberMobileList() {
        return memberMobileList;
    }

    public void setMemberMobileList(String memberMobileList) {
        this.memberMobileList = memberMobileList;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public String getHouseno() {
        return houseno;
    }

    public void setHouseno(String houseno) {
        this.houseno = houseno;
    }

    public String getCellno() {
        return cellno;
    }

    public void setCellno(String cellno) {
        this.cellno = cellno;
    }

    public String getFloorno() {
        return floorno;
    }

    public void setFloorno(String floorno) {
        this.floorno = floorno;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getIsMo() {
        return isMo;
    }

    public void setIsMo(String isMo) {
        this.isMo = isMo;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public int getNoUsed1Count() {
        return noUsed1Count;
    }

    public void setNoUsed1Count(int noUsed1Count) {
        this.noUsed1Count = noUsed1Count;
    }

    public int getNoUsed3Count() {
        return noUsed3Count;
    }

    public void setNoUsed3Count(int noUsed3Count) {
        this.noUsed3Count = noUsed3Count;
    }

    public int getNoUsed5Count() {
        return noUsed5Count;
    }

    public void setNoUsed5Count(int noUsed5Count) {
        this.noUsed5Count = noUsed5Count;
    }

    public int getCoupon1Count() {
        return coupon1Count;
    }

    public void setCoupon1Count(int coupon1Count) {
        this.coupon1Count = coupon1Count;
    }

    public int getCoupon3Count() {
        return coupon3Count;
    }

    public void setCoupon3Count(int coupon3Count) {
        this.coupon3Count = coupon3Count;
    }

    public int getCoupon5Count() {
        return coupon5Count;
    }

    public void setCoupon5Count(int coupon5Count) {
        this.coupon5Count = coupon5Count;
    }

    public String getLastMemberOrderTime() {
        return lastMemberOrderTime;
    }

    public void setLastMemberOrderTime(String lastMemberOrderTime) {
        this.lastMemberOrderTime = lastMemberOrderTime;
    }

    public String getLastPayTime() {
        return lastPayTime;
    }

    public void setLastPayTime(String lastPayTime) {
        this.lastPayTime = lastPayTime;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getMemberPailStatisticsCount() {
        return memberPailStatisticsCount;
    }

    public void setMemberPailStatisticsCount(int memberPailStatisticsCount) {
        this.memberPailStatisticsCount = memberPailStatisticsCount;
    }

    public List<String> getMarkList() {
        return markList;
    }

    public void setMarkList(List<String> markList) {
        this.markList = markList;
    }
}
