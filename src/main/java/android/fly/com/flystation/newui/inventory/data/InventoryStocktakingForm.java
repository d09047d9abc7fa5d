/*
 * Plain bean with the default constructor and a getter and setter per field, holding one goods
 * line of a stocktaking form: a goods id and name, a station id and two integer counts, quantity
 * and stockQuantity.
 */
package android.fly.com.flystation.newui.inventory.data;

public class InventoryStocktakingForm {
    private String goodsId;
    private String goodsName;
    /**
     * Both counts are plain int, so a count that was never set reads as 0, not as missing.
     */
    private int quantity;
    private String stationID;
    private int stockQuantity;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

}
