/*
 * Maps one JSON record that compares a recorded stock quantity with a counted quantity for one
 * goods item at a station warehouse onto a fastjson bean. fastjson creates it through the implicit
 * no-arg constructor and fills it through setters using the @JSONField names. Every accessor just
 * stores or returns its field, so no value is computed or checked here.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InventoryStocktakingHistory {
    /**
     * A String id, while the other id fields in this class are ints.
     */
    @JSONField(name="ID")
    private String id;
    @JSONField(name="StationID")
    private int stationID;
    @JSONField(name="StationWarehouseID")
    private int stationWarehouseID;
    @JSONField(name="StationWorkerID")
    private int stationWorkerID;
    @JSONField(name="GoodsID")
    private int goodsID;
    @JSONField(name="GoodsName")
    private String goodsName;
    /**
     * AccountStockQuantity, StockTakingQuantity and GapQuantity arrive as three separate keys;
     * gapQuantity is not computed from the other two, so nothing here guarantees it equals their
     * difference.
     */
    @JSONField(name="AccountStockQuantity")
    private int accountStockQuantity;
    @JSONField(name="StockTakingQuantity")
    private int stockTakingQuantity;
    @JSONField(name="GapQuantity")
    private int gapQuantity;
    /**
     * kind and status are bare ints whose allowed values are not defined in this class; a missing
     * key reads as 0.
     */
    @JSONField(name="Kind")
    private int kind;
    @JSONField(name="Status")
    private int status;
    /**
     * mark, inputer and addTime are free Strings kept exactly as received, and they are null when
     * their keys are absent.
     */
    @JSONField(name="Mark")
    private String mark;
    @JSONField(name="Inputer")
    private String inputer;
    @JSONField(name="AddTime")
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public int getStationWarehouseID() {
        return stationWarehouseID;
    }

    public void setStationWarehouseID(int stationWarehouseID) {
        this.stationWarehouseID = stationWarehouseID;
    }

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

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

    public int getAccountStockQuantity() {
        return accountStockQuantity;
    }

    public void setAccountStockQuantity(int accountStockQuantity) {
        this.accountStockQuantity = accountStockQuantity;
    }

    public int getStockTakingQuantity() {
        return stockTakingQuantity;
    }

    public void setStockTakingQuantity(int stockTakingQuantity) {
        this.stockTakingQuantity = stockTakingQuantity;
    }

    public int getGapQuantity() {
        return gapQuantity;
    }

    public void setGapQuantity(int gapQuantity) {
        this.gapQuantity = gapQuantity;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
