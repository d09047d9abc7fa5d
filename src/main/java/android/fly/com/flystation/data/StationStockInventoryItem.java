/*
 * Carries one goods line of a station stock inventory, mapped to and from JSON by fastjson through
 * the @JSONField names, with a nested list of records under StockRecordList. Identifiers and price
 * are kept as strings, while Quantity and StockQuantity are ints that default to 0 when missing.
 * The accessors only read and assign fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockInventoryItem {

    /**
     * GoodsID is text here, while the fail item in this package reads the same key as an int, so
     * comparing the two needs a conversion.
     */
    @JSONField(name = "GoodsID")
    private String goodsId;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "GoodsShortName")
    private String goodsShortName;
    @JSONField(name = "GoodsSN")
    private String goodsSN;
    /**
     * The JSON key is GoodsCategory, not GoodsCategoryID. The field name starts with a capital,
     * which is why the setter can assign it without a this prefix.
     */
    @JSONField(name = "GoodsCategory")
    private String GoodsCategoryID;
    @JSONField(name = "RetailPrice")
    private String retailPrice;
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "Quantity")
    private int quantity;
    @JSONField(name = "StockQuantity")
    private int stockQuantity;

    /**
     * Nested records under the StockRecordList key. This stays null when the key is absent, so
     * check it before iterating.
     */
    @JSONField(name = "StockRecordList")
    private List<InventoryStocktakingHistory> stockDetail;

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

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName;
    }

    public String getGoodsSN() {
        return goodsSN;
    }

    public void setGoodsSN(String goodsSN) {
        this.goodsSN = goodsSN;
    }

    public String getGoodsCategoryID() {
        return GoodsCategoryID;
    }

    public void setGoodsCategoryID(String goodsCategoryID) {
        GoodsCategoryID = goodsCategoryID;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<InventoryStocktakingHistory> getStockDetail() {
        return stockDetail;
    }

    public void setStockDetail(List<InventoryStocktakingHistory> stockDetail) {
        this.stockDetail = stockDetail;
    }
}
