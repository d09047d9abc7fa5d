/*
 * Maps one JSON record of a total quantity of goods, grouped by station worker and relation kind,
 * onto a fastjson bean. The bean is created through the implicit no-arg constructor and filled
 * through setters keyed by the @JSONField names. There is no logic beyond storing and returning
 * values.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InventoryDuringMemberDetailsItem {
    /**
     * Both ids in this class are Strings, while some other beans in the package type GoodsID or
     * StationWorkerID as int.
     */
    @JSONField(name="GoodsID")
    private String goodsID;
    @JSONField(name="GoodsNum")
    private String goodsNum;
    @JSONField(name="GoodsName")
    private String goodsName;
    @JSONField(name="StationWorkerID")
    private String stationWorkerID;
    @JSONField(name="StationWorkerName")
    private String stationWorkerName;
    /**
     * The readable name and the numeric relationKind arrive as separate keys, and nothing here
     * keeps the two consistent.
     */
    @JSONField(name="RelationKindName")
    private String relationKindName;
    @JSONField(name="Kind")
    private int kind;
    @JSONField(name="RelationKind")
    private int relationKind;
    /**
     * TotalQuantity is stored as given; this class does not add anything up to produce it.
     */
    @JSONField(name="TotalQuantity")
    private int totalQuantity;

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

    public String getRelationKindName() {
        return relationKindName;
    }

    public void setRelationKindName(String relationKindName) {
        this.relationKindName = relationKindName;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getRelationKind() {
        return relationKind;
    }

    public void setRelationKind(int relationKind) {
        this.relationKind = relationKind;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }
}
