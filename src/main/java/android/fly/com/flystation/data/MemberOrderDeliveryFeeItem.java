/*
 * Holds one record with a member order number, add time, address, floor, goods name, a base price
 * and floor price, totals, the station worker and modifier, a log text and three int codes.
 * fastjson fills each field from the key in its annotation. Prices, floor, totals and counts are
 * all Strings, so no sum such as base price plus floor price is computed or checked here, and
 * callers must parse them before any arithmetic.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderDeliveryFeeItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "BasePrice")
    private String basePrice;
    @JSONField(name = "Floor")
    private String floor;
    @JSONField(name = "FloorPrice")
    private String floorPrice;
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * IsAdjusted is an int flag read as 0 when absent, so a record without the key looks the same
     * as one sent as 0; whether the prices reflect an adjustment is not checked here.
     */
    @JSONField(name = "IsAdjusted")
    private int isAdjusted;
    /**
     * Log is a single String; any entries inside it are not split by this class.
     */
    @JSONField(name = "Log")
    private String log;
    @JSONField(name = "MemberOrderNum")
    private String memberOrderNum;
    @JSONField(name = "Modifier")
    private String modifier;
    /**
     * OperateType and Status are int codes whose values get no meaning in this class.
     */
    @JSONField(name = "OperateType")
    private int operateType;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "Status")
    private int status;
    /**
     * TotalAmount and TotalCount are text and are not derived from BasePrice, FloorPrice or Floor
     * here; they hold whatever the JSON sent.
     */
    @JSONField(name = "TotalAmount")
    private String totalAmount;
    @JSONField(name = "TotalCount")
    private String totalCount;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIsAdjusted() {
        return isAdjusted;
    }

    public void setIsAdjusted(int isAdjusted) {
        this.isAdjusted = isAdjusted;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getMemberOrderNum() {
        return memberOrderNum;
    }

    public void setMemberOrderNum(String memberOrderNum) {
        this.memberOrderNum = memberOrderNum;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

}
