/*
 * Describes one ticket package read by fastjson: its ID, name and price, a per-member limit and a
 * delivery kind code.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TicketPackageListItem {
    @JSONField(name = "ID")
    private String id;
    /**
     * MemberLimit and MemberOrderDeliveryKind are ints and read 0 when absent.
     */
    @JSONField(name = "MemberLimit")
    private int memberLimit;
    @JSONField(name = "MemberOrderDeliveryKind")
    private int memberOrderDeliveryKind;
    @JSONField(name = "Name")
    private String name;
    /**
     * TotalPrice is a boxed Double, so it stays null when the key is absent; assigning
     * getTotalPrice() to a double then throws a NullPointerException, so check for null first.
     */
    @JSONField(name = "TotalPrice")
    private Double totalPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public int getMemberOrderDeliveryKind() {
        return memberOrderDeliveryKind;
    }

    public void setMemberOrderDeliveryKind(int memberOrderDeliveryKind) {
        this.memberOrderDeliveryKind = memberOrderDeliveryKind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

}
