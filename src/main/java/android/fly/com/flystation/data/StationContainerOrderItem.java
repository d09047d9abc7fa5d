/*
 * Records one container order parsed from JSON. It carries the time added, the goods and container
 * names, an order number, payment kind and payment status, an order status, and the price,
 * quantity and total. Every value is stored exactly as received.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationContainerOrderItem {
    /**
     * The time is kept as a string; no date parsing or format check happens here.
     */
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "ContainerGoodsName")
    private String containerGoodsName;
    @JSONField(name = "ContainerName")
    private String containerName;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * The pay kind is text, while payStatus and status below are ints that default to 0 when
     * absent.
     */
    @JSONField(name = "PayKind")
    private String payKind;
    @JSONField(name = "PayStatus")
    private int payStatus;
    /**
     * Price, quantity and total are all strings. The total is stored on its own rather than
     * computed, so nothing here checks that a price "2.50" with quantity "4" matches a total of
     * "10.00".
     */
    @JSONField(name = "Price")
    private String price;
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TotalAmount")
    private String totalAmount;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContainerGoodsName() {
        return containerGoodsName;
    }

    public void setContainerGoodsName(String containerGoodsName) {
        this.containerGoodsName = containerGoodsName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayKind() {
        return payKind;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}
