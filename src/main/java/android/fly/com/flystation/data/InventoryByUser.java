/*
 * Maps one JSON record about a quantity of goods tied to a station and a station worker onto a
 * fastjson bean. fastjson instantiates it through the implicit no-arg constructor and fills each
 * field through its setter, using the key named in @JSONField. The accessors only store and return
 * values, and nothing here validates or converts them.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InventoryByUser {
    /**
     * Here the id is an int, unlike the String ids in FamilyAddressListItem and several other
     * beans in this package, so a JSON id that cannot be read as a number fails to map into it.
     */
    @JSONField(name="ID")
    private int id;
    @JSONField(name="OrderNum")
    private String orderNum;
    @JSONField(name="Place")
    private String place;
    @JSONField(name="CompanyID")
    private int companyID;
    /**
     * An absent StationID or CompanyID leaves 0, and this class cannot tell that apart from a real
     * id of 0.
     */
    @JSONField(name="StationID")
    private int stationID;
    @JSONField(name="StationName")
    private String stationName;
    @JSONField(name="StationWorkerID")
    private int stationWorkerID;
    @JSONField(name="StationWorkerName")
    private String stationWorkerName;
    @JSONField(name="StationWorkerMobile")
    private String stationWorkerMobile;
    @JSONField(name="GoodsID")
    private int goodsID;
    /**
     * goodsNum is a String while goodsID is an int, so the two identifiers of the goods use
     * different types and can't be compared directly.
     */
    @JSONField(name="GoodsNum")
    private String goodsNum;
    @JSONField(name="GoodsName")
    private String goodsName;
    /**
     * Quantity is an int with no range check, so negative values from the JSON are kept as given.
     */
    @JSONField(name="Quantity")
    private int quantity;
    @JSONField(name="Inputer")
    private String inputer;
    /**
     * Kept as the raw text from the JSON; nothing in this class parses it or checks its format.
     */
    @JSONField(name="AddTime")
    private String addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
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
