/*
 * Holds one ticket exchange record mapped by fastjson: two order numbers, when it was added, a
 * kind code, three amounts and a quantity with its descriptive text. Only the amounts and the kind
 * are numeric; everything else is kept as the server's text and is null when its key is absent.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationTicketExchangeListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * The three amounts are primitive doubles, so an absent key reads as 0.0, and sums of them
     * carry binary rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    @JSONField(name = "Amount1")
    private double amount1;
    @JSONField(name = "Amount2")
    private double amount2;
    @JSONField(name = "Amount3")
    private double amount3;
    /**
     * Kind is a bare int code with no constants here, so its meanings are whatever the server
     * assigns; a missing key means 0.
     */
    @JSONField(name = "Kind")
    private int kind;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * Quantity and QuantityInfo are both free text, and nothing here ties one to the other.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "QuantityInfo")
    private String quantityInfo;
    @JSONField(name = "StationOrderNum")
    private String stationOrderNum;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public double getAmount1() {
        return amount1;
    }

    public void setAmount1(double amount1) {
        this.amount1 = amount1;
    }

    public double getAmount2() {
        return amount2;
    }

    public void setAmount2(double amount2) {
        this.amount2 = amount2;
    }

    public double getAmount3() {
        return amount3;
    }

    public void setAmount3(double amount3) {
        this.amount3 = amount3;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantityInfo() {
        return quantityInfo;
    }

    public void setQuantityInfo(String quantityInfo) {
        this.quantityInfo = quantityInfo;
    }

    public String getStationOrderNum() {
        return stationOrderNum;
    }

    public void setStationOrderNum(String stationOrderNum) {
        this.stationOrderNum = stationOrderNum;
    }

}
