/*
 * Models one row of station stock statistics as a fastjson bean, binding each field to a
 * capitalized JSON key. Besides goods, station and worker identity, it carries the codes Kind and
 * RelationKind, each paired with a name field, plus RelationID as text. All the ints default to 0
 * when their key is absent, and the strings default to null. No method derives or checks anything,
 * since each accessor reads or writes one field.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockListStatisticsNewItem {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * CompanyID is an int here, unlike the string form in the stock item class.
     */
    @JSONField(name = "CompanyID")
    private int companyID;
    /**
     * Place is a numeric code whose label arrives separately in PlaceName.
     */
    @JSONField(name = "Place")
    private int place;
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationWorkerID")
    private int stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    /**
     * GoodsID is an int here but a string in the stock and inventory items, so joining rows across
     * them needs a conversion.
     */
    @JSONField(name = "GoodsID")
    private int goodsID;
    @JSONField(name = "GoodsNum")
    private String goodsNum;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * Quantity is a plain int taken as the JSON sends it, and nothing here checks its sign or
     * range.
     */
    @JSONField(name = "Quantity")
    private int quantity;
    /**
     * Kind is a numeric code with its label in KindName. The class holds both without mapping one
     * to the other.
     */
    @JSONField(name = "Kind")
    private int kind;
    /**
     * RelationKind is text, unlike the int Kind, and RelationKindName carries its label.
     */
    @JSONField(name = "RelationKind")
    private String relationKind;
    @JSONField(name = "RelationID")
    private String relationID;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * IsBucket is held as an int, not a boolean, so callers test its numeric value.
     */
    @JSONField(name = "IsBucket")
    private int isBucket;
    @JSONField(name = "PlaceName")
    private String placeName;
    @JSONField(name = "RelationKindName")
    private String relationKindName;
    @JSONField(name = "KindName")
    private String kindName;
    /**
     * Business and Description are free text taken as sent.
     */
    @JSONField(name = "Business")
    private String business;
    @JSONField(name = "Description")
    private String description;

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

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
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

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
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

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getRelationKind() {
        return relationKind;
    }

    public void setRelationKind(String relationKind) {
        this.relationKind = relationKind;
    }

    public String getRelationID() {
        return relationID;
    }

    public void setRelationID(String relationID) {
        this.relationID = relationID;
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

    /**
     * Returns the raw int, which is 0 when the key was missing.
     */
    public int getIsBucket() {
        return isBucket;
    }

    public void setIsBucket(int isBucket) {
        this.isBucket = isBucket;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getRelationKindName() {
        return relationKindName;
    }

    public void setRelationKindName(String relationKindName) {
        this.relationKindName = relationKindName;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
