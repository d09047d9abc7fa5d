/*
 * Holds one truck user order record, which fastjson reads and writes with each field bound to the
 * JSON key in its @JSONField annotation. Identifiers, prices, payment values, confirmation times
 * and score references sit in one flat object with no nested types. Money values are mixed in
 * type: some are float and some are String, so callers must use the matching accessor and parse
 * the String ones themselves. Accessors only read and write fields; nothing is computed, validated
 * or kept consistent across fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TruckUserOrderItem {

    /**
     * ID is an int, while TruckUserOrderID, StationOrderID and OrderID are Strings, so comparing
     * an ID with one of those needs a conversion first.
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "TruckUserOrderID")
    private String truckUserOrderID;
    @JSONField(name = "StationOrderID")
    private String stationOrderID;
    /**
     * StationGoodsID and StationID are ints here, and a missing key reads back as 0, which looks
     * the same as a real 0.
     */
    @JSONField(name = "StationGoodsID")
    private int stationGoodsID;
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationUserName")
    private String stationUserName;
    @JSONField(name = "StationUserMobile")
    private String stationUserMobile;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * A float, unlike Freight and ArrivalPrice below, which are Strings. A float keeps only about
     * seven significant digits, so a price sent as 12345678.9 reads back as 12345679.0.
     */
    @JSONField(name = "FactoryPrice")
    private float factoryPrice;
    /**
     * Freight and ArrivalPrice are kept as received text, so arithmetic with FactoryPrice needs a
     * parse that fails on null or non-numeric values.
     */
    @JSONField(name = "Freight")
    private String freight;
    @JSONField(name = "ArrivalPrice")
    private String arrivalPrice;
    /**
     * A whole-number quantity; when the key is absent it stays 0.
     */
    @JSONField(name = "ThisTransQuantity")
    private int thisTransQuantity;
    /**
     * ThisStationPay is text, while its Amount1 and Amount2 companions are floats. The class
     * computes no relation between the three, so changing one does not update the others.
     */
    @JSONField(name = "ThisStationPay")
    private String thisStationPay;
    @JSONField(name = "ThisStationPayAmount1")
    private float thisStationPayAmount1;
    @JSONField(name = "ThisStationPayAmount2")
    private float thisStationPayAmount2;
    /**
     * ThisNeedPay and its two float amounts follow the same pattern as the station pay fields, and
     * each is set independently.
     */
    @JSONField(name = "ThisNeedPay")
    private String thisNeedPay;
    @JSONField(name = "ThisNeedPayAmount1")
    private float thisNeedPayAmount1;
    @JSONField(name = "ThisNeedPayAmount2")
    private float thisNeedPayAmount2;
    @JSONField(name = "ThisFreight")
    private String thisFreight;
    /**
     * Both confirmation times are strings in the payload's own format. A null value only means the
     * key was absent or null in the JSON.
     */
    @JSONField(name = "TruckUserConfirmTime")
    private String truckUserConfirmTime;
    @JSONField(name = "StationConfirmTime")
    private String stationConfirmTime;
    /**
     * Score references are Strings and stay null when the payload leaves them out.
     */
    @JSONField(name = "TruckUserStationScoreID")
    private String truckUserStationScoreID;
    @JSONField(name = "StationTruckUserScoreID")
    private String stationTruckUserScoreID;
    /**
     * Status is a raw int code with no name field beside it, so its meaning lives with callers.
     */
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "OrderID")
    private String orderID;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * P1, P2 and P3 are plain strings with no handling beyond get and set.
     */
    @JSONField(name = "P1")
    private String p1;
    @JSONField(name = "P2")
    private String p2;
    @JSONField(name = "P3")
    private String p3;
    @JSONField(name = "Content")
    private String content;

    /**
     * TruckUserID is an int, like StationID, while the truck user's name and mobile are strings.
     */
    @JSONField(name = "TruckUserID")
    private int truckUserID;
    @JSONField(name = "TruckUserName")
    private String truckUserName;
    @JSONField(name = "TruckUserMobile")
    private String truckUserMobile;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTruckUserOrderID() {
        return truckUserOrderID;
    }

    public void setTruckUserOrderID(String truckUserOrderID) {
        this.truckUserOrderID = truckUserOrderID;
    }

    public String getStationOrderID() {
        return stationOrderID;
    }

    public void setStationOrderID(String stationOrderID) {
        this.stationOrderID = stationOrderID;
    }

    public int getStationGoodsID() {
        return stationGoodsID;
    }

    public void setStationGoodsID(int stationGoodsID) {
        this.stationGoodsID = stationGoodsID;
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

    public String getStationUserName() {
        return stationUserName;
    }

    public void setStationUserName(String stationUserName) {
        this.stationUserName = stationUserName;
    }

    public String getStationUserMobile() {
        return stationUserMobile;
    }

    public void setStationUserMobile(String stationUserMobile) {
        this.stationUserMobile = stationUserMobile;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Returns 0.0f both when FactoryPrice was 0 and when it was missing from the payload.
     */
    public float getFactoryPrice() {
        return factoryPrice;
    }

    public void setFactoryPrice(float factoryPrice) {
        this.factoryPrice = factoryPrice;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getArrivalPrice() {
        return arrivalPrice;
    }

    public void setArrivalPrice(String arrivalPrice) {
        this.arrivalPrice = arrivalPrice;
    }

    public int getThisTransQuantity() {
        return thisTransQuantity;
    }

    public void setThisTransQuantity(int thisTransQuantity) {
        this.thisTransQuantity = thisTransQuantity;
    }

    public String getThisStationPay() {
        return thisStationPay;
    }

    public void setThisStationPay(String thisStationPay) {
        this.thisStationPay = thisStationPay;
    }

    /**
     * The two station pay amounts are floats, so decimal values are approximate. For example, 0.1
     * stored as a float is really about 0.100000001, so display code should round before showing
     * it.
     */
    public float getThisStationPayAmount1() {
        return thisStationPayAmount1;
    }

    public void setThisStationPayAmount1(float thisStationPayAmount1) {
        this.thisStationPayAmount1 = thisStationPayAmount1;
    }

    public float getThisStationPayAmount2() {
        return thisStationPayAmount2;
    }

    public void setThisStationPayAmount2(float thisStationPayAmount2) {
        this.thisStationPayAmount2 = thisStationPayAmount2;
    }

    public String getThisNeedPay() {
        return thisNeedPay;
    }

    public void setThisNeedPay(String thisNeedPay) {
        this.thisNeedPay = thisNeedPay;
    }

    /**
     * The need-pay amounts have the same float precision limits as the station pay amounts.
     */
    public float getThisNeedPayAmount1() {
        return thisNeedPayAmount1;
    }

    public void setThisNeedPayAmount1(float thisNeedPayAmount1) {
        this.thisNeedPayAmount1 = thisNeedPayAmount1;
    }

    public float getThisNeedPayAmount2() {
        return thisNeedPayAmount2;
    }

    public void setThisNeedPayAmount2(float thisNeedPayAmount2) {
        this.thisNeedPayAmount2 = thisNeedPayAmount2;
    }

    public String getThisFreight() {
        return thisFreight;
    }

    public void setThisFreight(String thisFreight) {
        this.thisFreight = thisFreight;
    }

    public String getTruckUserConfirmTime() {
        return truckUserConfirmTime;
    }

    public void setTruckUserConfirmTime(String truckUserConfirmTime) {
        this.truckUserConfirmTime = truckUserConfirmTime;
    }

    public String getStationConfirmTime() {
        return stationConfirmTime;
    }

    public void setStationConfirmTime(String stationConfirmTime) {
        this.stationConfirmTime = stationConfirmTime;
    }

    public String getTruckUserStationScoreID() {
        return truckUserStationScoreID;
    }

    public void setTruckUserStationScoreID(String truckUserStationScoreID) {
        this.truckUserStationScoreID = truckUserStationScoreID;
    }

    public String getStationTruckUserScoreID() {
        return stationTruckUserScoreID;
    }

    public void setStationTruckUserScoreID(String stationTruckUserScoreID) {
        this.stationTruckUserScoreID = stationTruckUserScoreID;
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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTruckUserID() {
        return truckUserID;
    }

    public void setTruckUserID(int truckUserID) {
        this.truckUserID = truckUserID;
    }

    public String getTruckUserName() {
        return truckUserName;
    }

    public void setTruckUserName(String truckUserName) {
        this.truckUserName = truckUserName;
    }

    /**
     * Returns the mobile text as stored, or null when the payload had no TruckUserMobile key.
     */
    public String getTruckUserMobile() {
        return truckUserMobile;
    }

    public void setTruckUserMobile(String truckUserMobile) {
        this.truckUserMobile = truckUserMobile;
    }
}
