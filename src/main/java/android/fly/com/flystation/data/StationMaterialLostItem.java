/*
 * Holds one material-loss record from JSON: the time added, the goods name, who entered it, a
 * remark, an order number, a float amount and an int quantity. The values are plain stored fields
 * with no calculation between them.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationMaterialLostItem {
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * The amount is a float and is not derived from quantity; the two come from separate keys, and
     * both read as zero when absent.
     */
    @JSONField(name = "Amount")
    private float amount;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * The inputer is free text as sent and is not tied to any user id here.
     */
    @JSONField(name = "Inputer")
    private String inputer;
    /**
     * The remark is optional free text and stays null when the key is missing.
     */
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "Quantity")
    private int quantity;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
