/*
 * Holds one record that pairs a from-goods entry with a to-goods entry, each with its own id, name
 * and quantity, plus station, user and audit fields. fastjson's @JSONField annotations bind each
 * field to its JSON key. Every field is a String, so a missing key leaves null, and nothing is
 * parsed or validated; the getters and setters only read and write the fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BucketTransformItem {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "FromGoodsID")
    private String fromGoodsID;
    @JSONField(name = "FromGoodsName")
    private String fromGoodsName;
    /**
     * FromGoodsQuantity and ToGoodsQuantity are independent strings with no link kept between
     * them, so 5 and 2 can sit side by side with nothing checking a ratio or balance.
     */
    @JSONField(name = "FromGoodsQuantity")
    private String fromGoodsQuantity;
    @JSONField(name = "ToGoodsID")
    private String toGoodsID;
    @JSONField(name = "ToGoodsName")
    private String toGoodsName;
    @JSONField(name = "ToGoodsQuantity")
    private String toGoodsQuantity;
    /**
     * StationID and StationName are separate fields that are not kept in step, so setting one
     * leaves the other unchanged.
     */
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "UserID")
    private String userID;
    @JSONField(name = "UserName")
    private String userName;
    /**
     * Source and BusinessType are free text here, and this class enforces no set of allowed
     * values.
     */
    @JSONField(name = "Source")
    private String source;
    @JSONField(name = "BusinessType")
    private String businessType;
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "Inputer")
    private String inputer;
    /**
     * AddTime stays as text exactly as in the JSON, so sorting records by it compares strings, not
     * dates.
     */
    @JSONField(name = "AddTime")
    private String addTime;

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

    public String getFromGoodsID() {
        return fromGoodsID;
    }

    public void setFromGoodsID(String fromGoodsID) {
        this.fromGoodsID = fromGoodsID;
    }

    public String getFromGoodsName() {
        return fromGoodsName;
    }

    public void setFromGoodsName(String fromGoodsName) {
        this.fromGoodsName = fromGoodsName;
    }

    public String getFromGoodsQuantity() {
        return fromGoodsQuantity;
    }

    /**
     * Accepts any string, including null, and stores it as is.
     */
    public void setFromGoodsQuantity(String fromGoodsQuantity) {
        this.fromGoodsQuantity = fromGoodsQuantity;
    }

    public String getToGoodsID() {
        return toGoodsID;
    }

    public void setToGoodsID(String toGoodsID) {
        this.toGoodsID = toGoodsID;
    }

    public String getToGoodsName() {
        return toGoodsName;
    }

    public void setToGoodsName(String toGoodsName) {
        this.toGoodsName = toGoodsName;
    }

    public String getToGoodsQuantity() {
        return toGoodsQuantity;
    }

    public void setToGoodsQuantity(String toGoodsQuantity) {
        this.toGoodsQuantity = toGoodsQuantity;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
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
