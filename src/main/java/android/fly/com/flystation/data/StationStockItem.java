/*
 * Holds one station stock record in a fastjson-mapped bean: order and goods identifiers, the
 * station and its worker, quantities, who entered it and when, plus a place name and a mark. Field
 * types differ from the related classes in this package: StationID and StationWorkerID are ints,
 * while GoodsID and CompanyID are strings. The methods only get and set fields, so any bookkeeping
 * between Quantity, StockQuantity and FloatCompleteOrderNum happens outside this class.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockItem {

    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * Place is a numeric code and PlaceName below is its text form. Both come from the JSON, and
     * nothing here keeps them in step.
     */
    @JSONField(name = "Place")
    private int place;
    /**
     * CompanyID is text here but an int in the statistics and receive-status classes of this
     * package.
     */
    @JSONField(name = "CompanyID")
    private String companyID;
    /**
     * StationID is an int here, so a missing key yields 0 rather than null. The score and
     * inventory items keep the same key as a string.
     */
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationWorkerID")
    private int stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "StationWorkerMobile")
    private String stationWorkerMobile;
    /**
     * GoodsID is a string in this class, so lookups keyed by the int GoodsID of other classes must
     * convert first.
     */
    @JSONField(name = "GoodsID")
    private String goodsID;
    @JSONField(name = "GoodsNum")
    private String goodsNum;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * Quantity, FloatCompleteOrderNum and StockQuantity are three separate ints, each read as
     * sent, and none is computed from the others here.
     */
    @JSONField(name = "Quantity")
    private int quantity;
    @JSONField(name = "FloatCompleteOrderNum")
    private int floatCompleteOrderNum;
    @JSONField(name = "StockQuantity")
    private int stockQuantity;
    /**
     * Inputer and AddTime record who entered the record and when, both as raw text.
     */
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "PlaceName")
    private String placeName;
    /**
     * Mark is free text that stays null when the JSON omits it.
     */
    @JSONField(name = "Mark")
    private String mark;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getStationWorkerMobile() {
        return stationWorkerMobile;
    }

    public void setStationWorkerMobile(String stationWorkerMobile) {
        this.stationWorkerMobile = stationWorkerMobile;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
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

    public int getFloatCompleteOrderNum() {
        return floatCompleteOrderNum;
    }

    public void setFloatCompleteOrderNum(int floatCompleteOrderNum) {
        this.floatCompleteOrderNum = floatCompleteOrderNum;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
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

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
