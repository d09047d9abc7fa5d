/*
 * Carries one member row of a ticket promotion list, mapped to and from JSON by fastjson through
 * the key in each field's @JSONField annotation. Values pass through unchanged: getters return the
 * stored field and setters assign it, with no parsing, checks or derived values. Contact, ticket,
 * order and call data all sit in one flat record. Keys missing from the payload leave 0, null or
 * false.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TicketPromotionMemberItem {
    /**
     * Protected rather than private, so subclasses and classes in this package can read or write
     * it directly without going through setId.
     */
    @JSONField(name = "ID")
    protected int id;
    @JSONField(name = "Sequence")
    private String sequence;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * MemberMobile and MemberMobileShow are separate fields. This class never derives one from the
     * other, so each must come from the payload or be set on its own.
     */
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberMobileShow")
    private String memberMobileShow;
    /**
     * Ticket counts are held as text, so a sum or comparison needs a parse first, and a null value
     * must be handled before parsing.
     */
    @JSONField(name = "TicketCounts")
    private String ticketCounts;
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "LastMemberOrderTime")
    private String lastMemberOrderTime;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "LastTicketOrderTime")
    private String lastTicketOrderTime;
    @JSONField(name = "PackageName")
    private String packageName;
    /**
     * BuyStatus and CallStatus are raw int codes. A missing key leaves 0, which cannot be told
     * apart from a 0 the payload actually sent.
     */
    @JSONField(name = "BuyStatus")
    private int buyStatus;

    @JSONField(name = "CallStatus")
    private int callStatus;
    /**
     * Call time and caller name are strings copied from the payload; nothing here links them to
     * CallStatus.
     */
    @JSONField(name = "LastCallTime")
    private String lastCallTime;
    @JSONField(name = "CallUserName")
    private String callUserName;


    /**
     * The annotation binds this field to the JSON key "IsEnabled", while its accessors are named
     * isEnabled and setEnabled. When the key is missing, the field stays false.
     */
    @JSONField(name = "IsEnabled")
    private boolean isEnabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberMobileShow() {
        return memberMobileShow;
    }

    public void setMemberMobileShow(String memberMobileShow) {
        this.memberMobileShow = memberMobileShow;
    }

    public String getTicketCounts() {
        return ticketCounts;
    }

    public void setTicketCounts(String ticketCounts) {
        this.ticketCounts = ticketCounts;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastMemberOrderTime() {
        return lastMemberOrderTime;
    }

    public void setLastMemberOrderTime(String lastMemberOrderTime) {
        this.lastMemberOrderTime = lastMemberOrderTime;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getLastTicketOrderTime() {
        return lastTicketOrderTime;
    }

    public void setLastTicketOrderTime(String lastTicketOrderTime) {
        this.lastTicketOrderTime = lastTicketOrderTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public String getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(String lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public String getCallUserName() {
        return callUserName;
    }

    public void setCallUserName(String callUserName) {
        this.callUserName = callUserName;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        // Assigns the argument directly with no other side effect, so toggling it changes only
        // this object.
        isEnabled = enabled;
    }
}
