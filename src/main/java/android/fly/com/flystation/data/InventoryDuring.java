/*
 * Maps a JSON object that pairs one goods item with two counts and a nested array of detail rows.
 * The outer object carries GoodsID, GoodsName, StartNum and EndNum, and the DataArr array becomes
 * a list of DataArrDTO objects that fastjson builds one per array element. Both levels are plain
 * beans filled through their setters via the @JSONField names. Nothing in either class computes,
 * sums or cross-checks any value.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class InventoryDuring {
    @JSONField(name="GoodsID")
    private int goodsID;
    @JSONField(name="GoodsName")
    private String goodsName;
    /**
     * startNum and endNum are stored as received; neither is derived from the quantities in
     * dataArr.
     */
    @JSONField(name="StartNum")
    private int startNum;
    @JSONField(name="EndNum")
    private int endNum;
    /**
     * fastjson builds the elements as DataArrDTO using the declared generic type; a missing key
     * leaves the list null rather than empty.
     */
    @JSONField(name="DataArr")
    private List<DataArrDTO> dataArr;

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public List<DataArrDTO> getDataArr() {
        return dataArr;
    }

    public void setDataArr(List<DataArrDTO> dataArr) {
        this.dataArr = dataArr;
    }

    /**
     * Static nested class, so fastjson can create rows without an enclosing InventoryDuring
     * instance.
     */
    public static class DataArrDTO {
        @JSONField(name="StationWorkerID")
        private String stationWorkerID;
        @JSONField(name="StationWorkerName")
        private String stationWorkerName;
        /**
         * Typed as String here although the outer goodsID is an int, so code that matches a row to
         * its parent must convert one side.
         */
        @JSONField(name="GoodsID")
        private String goodsID;
        @JSONField(name="GoodsName")
        private String goodsName;
        @JSONField(name="SortID")
        private int sortID;
        /**
         * relationKind and kind are bare ints whose allowed values are not defined in this class;
         * an absent key reads as 0.
         */
        @JSONField(name="RelationKind")
        private int relationKind;
        @JSONField(name="BussinessName")
        private String bussinessName;
        /**
         * An int with no sign check, so any negative value in the JSON is kept unchanged.
         */
        @JSONField(name="Quantity")
        private int quantity;
        @JSONField(name="Kind")
        private int kind;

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

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getSortID() {
            return sortID;
        }

        public void setSortID(int sortID) {
            this.sortID = sortID;
        }

        public int getRelationKind() {
            return relationKind;
        }

        public void setRelationKind(int relationKind) {
            this.relationKind = relationKind;
        }

        public String getBussinessName() {
            return bussinessName;
        }

        public void setBussinessName(String bussinessName) {
            this.bussinessName = bussinessName;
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
    }
}
