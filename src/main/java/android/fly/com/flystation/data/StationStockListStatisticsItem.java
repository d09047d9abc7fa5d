/*
 * Holds one row of a station stock statistics list as fastjson maps it from JSON. Each @JSONField
 * name is the exact key that is read, so renaming a Java field does no harm, but changing an
 * annotation breaks the mapping. The object has no behaviour beyond plain get and set pairs: the
 * caller fills it by parsing and then reads it.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationStockListStatisticsItem {
    /**
     * AddNum, GoodsNum and SubNum are kept as text while StartNum and EndNum are ints, so any
     * arithmetic across them needs the text parsed first; a missing text key leaves null.
     */
    @JSONField(name = "AddNum")
    private String addNum;
    @JSONField(name = "EndNum")
    private int endNum;
    @JSONField(name = "GoodsID")
    private String goodsID;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "GoodsNum")
    private String goodsNum;
    /**
     * Declared as int, so when the key is absent the value stays 0, which cannot be told apart
     * from a place whose ID really is 0.
     */
    @JSONField(name = "PlaceID")
    private int placeId;
    @JSONField(name = "PlaceName")
    private String placeName;
    @JSONField(name = "StartNum")
    private int startNum;
    @JSONField(name = "StationWorkerID")
    private int stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "SubNum")
    private String subNum;

    public String getAddNum() {
        return addNum;
    }

    public void setAddNum(String addNum) {
        this.addNum = addNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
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

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

}
