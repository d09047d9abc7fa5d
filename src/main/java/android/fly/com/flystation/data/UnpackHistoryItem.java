/*
 * Describes one unpack record, mapped to and from JSON by fastjson using the key in each
 * @JSONField annotation. It pairs a parent goods entry with a child goods entry, each with an id,
 * a name and a quantity, plus station, worker, type and entry data. Accessors only store and
 * return values. No relation between the parent and child quantities is computed or checked here.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class UnpackHistoryItem {
    /**
     * The record's own id is a String, while every other id in this class is an int.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationWorkerID")
    private int stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "ParentGoodsID")
    private int parentGoodsID;
    @JSONField(name = "ParentGoodsName")
    private String parentGoodsName;
    /**
     * Parent and child quantities are ints, so they hold whole numbers only, and a missing key
     * gives 0.
     */
    @JSONField(name = "ParentGoodsQuantity")
    private int parentGoodsQuantity;
    @JSONField(name = "ChildGoodsID")
    private int childGoodsID;
    @JSONField(name = "ChildGoodsName")
    private String childGoodsName;
    @JSONField(name = "ChildGoodsQuantity")
    private int childGoodsQuantity;
    /**
     * Type is a raw int with no name field beside it, so the meaning of each code lives with
     * callers.
     */
    @JSONField(name = "Type")
    private int type;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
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

    public int getParentGoodsID() {
        return parentGoodsID;
    }

    public void setParentGoodsID(int parentGoodsID) {
        this.parentGoodsID = parentGoodsID;
    }

    public String getParentGoodsName() {
        return parentGoodsName;
    }

    public void setParentGoodsName(String parentGoodsName) {
        this.parentGoodsName = parentGoodsName;
    }

    public int getParentGoodsQuantity() {
        return parentGoodsQuantity;
    }

    public void setParentGoodsQuantity(int parentGoodsQuantity) {
        this.parentGoodsQuantity = parentGoodsQuantity;
    }

    public int getChildGoodsID() {
        return childGoodsID;
    }

    public void setChildGoodsID(int childGoodsID) {
        this.childGoodsID = childGoodsID;
    }

    public String getChildGoodsName() {
        return childGoodsName;
    }

    public void setChildGoodsName(String childGoodsName) {
        this.childGoodsName = childGoodsName;
    }

    public int getChildGoodsQuantity() {
        return childGoodsQuantity;
    }

    public void setChildGoodsQuantity(int childGoodsQuantity) {
        this.childGoodsQuantity = childGoodsQuantity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    /**
     * Returns the AddTime text as received; no date parsing is done.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
