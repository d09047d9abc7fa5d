/*
 * Holds one refund record from JSON, mapped by @JSONField to typed fields: order number, status
 * text, the user's name and mobile, address, goods, quantity, amount, time and ID. The accessors
 * only get and set. Missing keys leave the strings null and the ints 0.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BucketImpawnRefundItem {
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "StatusName")
    private String statusName;
    @JSONField(name = "InUserName")
    private String inUserName;
    /**
     * An address here is a single string, not the structured Address class.
     */
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * Quantity is an int, but Amount is a String kept as sent, so any sum or comparison of amounts
     * needs parsing first.
     */
    @JSONField(name = "Quantity")
    private int quantity;
    @JSONField(name = "Amount")
    private String amount;
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * An ID of 0 can mean the key was missing, since 0 is the int default.
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "InUserMobile")
    private String inUserMobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInUserMobile() {
        return inUserMobile;
    }

    public void setInUserMobile(String inUserMobile) {
        this.inUserMobile = inUserMobile;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getInUserName() {
        return inUserName;
    }

    public void setInUserName(String inUserName) {
        this.inUserName = inUserName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
