/*
 * Carries one ticket order as a station sees it, filled by fastjson. It records the member, the
 * package bought, how many, what was paid with which discount, the commission, when it was paid
 * and its status. All fields except Status are Strings, so the object can be displayed straight
 * from its fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TicketOrderListFromStationItem {
    /**
     * Commission and TotalPrice are money kept as text; any arithmetic on them needs them parsed,
     * preferably into an exact decimal type rather than a double, and must handle null for an
     * absent key.
     */
    @JSONField(name = "Commission")
    private String commission;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * OrderQuantity is text as well, so it cannot be multiplied by a price without parsing.
     */
    @JSONField(name = "OrderQuantity")
    private String orderQuantity;
    @JSONField(name = "PayDiscountInfo")
    private String payDiscountInfo;
    @JSONField(name = "PayTime")
    private String payTime;
    /**
     * Status is the only int; with no constants here its meanings come from the server, and an
     * absent key reads as 0.
     */
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TicketPackageName")
    private String ticketPackageName;
    @JSONField(name = "TotalPrice")
    private String totalPrice;

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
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

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getPayDiscountInfo() {
        return payDiscountInfo;
    }

    public void setPayDiscountInfo(String payDiscountInfo) {
        this.payDiscountInfo = payDiscountInfo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTicketPackageName() {
        return ticketPackageName;
    }

    public void setTicketPackageName(String ticketPackageName) {
        this.ticketPackageName = ticketPackageName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

}
