/*
 * Describes one goods entry that failed during a stock inventory submission, mapped from JSON keys
 * by fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockInventoryFailItem {

    /**
     * GoodsID and StockQuantity are ints, so an absent key leaves 0, which cannot be told apart
     * from a real zero.
     */
    @JSONField(name = "GoodsID")
    private int goodsID;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "StockQuantity")
    private int stockQuantity;
    /**
     * Error text as sent, which stays null if the key is missing.
     */
    @JSONField(name = "Error")
    private String error;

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

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
