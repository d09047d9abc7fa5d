/*
 * One goods line with its numeric id, name, a float percent and an int quantity, read from JSON
 * and passed through unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationOrderIndexTiedGoods {
    @JSONField(name = "GoodsID")
    private int goodsID;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * This class does not fix the percent's scale. Whether 25 or 0.25 means a quarter depends on
     * the sender, and nothing here converts between them.
     */
    @JSONField(name = "Percent")
    private float percent;
    @JSONField(name = "Quantity")
    private int quantity;

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
