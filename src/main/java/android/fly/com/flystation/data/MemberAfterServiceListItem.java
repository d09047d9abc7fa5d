/*
 * Maps one JSON record that describes a reported problem with delivered goods onto a fastjson
 * bean: which station and worker, which goods, the failure mode, several int markers, a note, a
 * picture URL and a code. fastjson creates the bean through the implicit no-arg constructor and
 * fills each field through its setter using the @JSONField names. The accessors do no checking or
 * conversion, and unset Strings stay null while unset ints stay 0.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberAfterServiceListItem {
    @JSONField(name="ID")
    private String id;
    @JSONField(name="OrderNum")
    private String orderNum;
    /**
     * The ids in this record are Strings, while other beans in the package hold StationID and
     * GoodsID as ints.
     */
    @JSONField(name="StationID")
    private String stationID;
    @JSONField(name="StationName")
    private String stationName;
    @JSONField(name="StationWorkerID")
    private String stationWorkerID;
    @JSONField(name="StationWorkerName")
    private String stationWorkerName;
    @JSONField(name="GoodsID")
    private String goodsID;
    @JSONField(name="GoodsName")
    private String goodsName;
    /**
     * Quantity is a String here, not an int as in the inventory beans, so arithmetic on it needs
     * parsing first.
     */
    @JSONField(name="Quantity")
    private String quantity;
    @JSONField(name="FailureMode")
    private String failureMode;
    /**
     * These four markers are plain ints; this class does not limit them to any set of values, and
     * an absent key reads as 0.
     */
    @JSONField(name="IsSealed")
    private int isSealed;
    @JSONField(name="IsGetBack")
    private int isGetBack;
    @JSONField(name="IsReplaced")
    private int isReplaced;
    @JSONField(name="IsLeakage")
    private int isLeakage;
    @JSONField(name="Mark")
    private String mark;
    /**
     * Stored as a plain String; nothing here checks that it is a well-formed URL.
     */
    @JSONField(name="IssuePicUrl")
    private String issuePicUrl;
    @JSONField(name="BucketCode")
    private String bucketCode;
    /**
     * source and inputer are free text kept as received.
     */
    @JSONField(name="Source")
    private String source;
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

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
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

    public String getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(String stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFailureMode() {
        return failureMode;
    }

    public void setFailureMode(String failureMode) {
        this.failureMode = failureMode;
    }

    public int getIsSealed() {
        return isSealed;
    }

    public void setIsSealed(int isSealed) {
        this.isSealed = isSealed;
    }

    public int getIsGetBack() {
        return isGetBack;
    }

    public void setIsGetBack(int isGetBack) {
        this.isGetBack = isGetBack;
    }

    public int getIsReplaced() {
        return isReplaced;
    }

    public void setIsReplaced(int isReplaced) {
        this.isReplaced = isReplaced;
    }

    public int getIsLeakage() {
        return isLeakage;
    }

    public void setIsLeakage(int isLeakage) {
        this.isLeakage = isLeakage;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getIssuePicUrl() {
        return issuePicUrl;
    }

    public void setIssuePicUrl(String issuePicUrl) {
        this.issuePicUrl = issuePicUrl;
    }

    public String getBucketCode() {
        return bucketCode;
    }

    public void setBucketCode(String bucketCode) {
        this.bucketCode = bucketCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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
     * The goodsName accessors sit after the others, but fastjson matches them by property name, so
     * their place in the class does not matter for parsing.
     */
    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
