/*
 * Holds one station worker stock record, read from and written to JSON by fastjson, with each
 * field bound to the key named in its @JSONField annotation rather than to the Java field name.
 * The record carries header data plus a list of RowListDTO lines, and each line repeats the
 * station and worker fields beside its goods data. Nothing is computed here: every getter returns
 * the stored field and every setter assigns its argument, so any parsing, checking or lookup of
 * coded values is up to callers. A field whose key is absent from the payload keeps its Java
 * default, which is 0 for int and null for String and for the list.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationWorkerStockItem {
    /**
     * Held as an int, while RowListDTO.id is a String, so the same "ID" key is read as different
     * types at the two levels. For example, 42 lands here as the number 42, but in a row fastjson
     * turns it into the text "42".
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * Kind and Status are stored only as codes. Their display text arrives separately in KindName
     * and StatusName, and nothing in this class keeps a code and its name in step.
     */
    @JSONField(name = "Kind")
    private int kind;
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationWorkerID")
    private String stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    /**
     * Kept as text, so any sum or comparison needs the caller to parse it first, and that parse
     * fails on empty or non-numeric text.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "CheckUserID")
    private String checkUserID;
    @JSONField(name = "CheckUserName")
    private String checkUserName;
    /**
     * Check and cancel times are plain strings in whatever format the payload uses; no date
     * parsing or validation happens here.
     */
    @JSONField(name = "CheckTime")
    private String checkTime;
    @JSONField(name = "Status")
    private int status;
    /**
     * The cancel fields are set independently of the check fields. A record can hold both sets,
     * one set or neither, because no setter clears or checks the other set.
     */
    @JSONField(name = "CancelCheckUserID")
    private String cancelCheckUserID;
    @JSONField(name = "CancelCheckUserName")
    private String cancelCheckUserName;
    @JSONField(name = "CancelCheckTime")
    private String cancelCheckTime;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "KindName")
    private String kindName;
    @JSONField(name = "StatusName")
    private String statusName;

    /**
     * Null when the payload has no RowList key, so a caller that loops over rows needs a null
     * check; an empty JSON array gives an empty list instead.
     */
    @JSONField(name = "RowList")
    private List<RowListDTO> rowList;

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

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCheckUserID() {
        return checkUserID;
    }

    public void setCheckUserID(String checkUserID) {
        this.checkUserID = checkUserID;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCancelCheckUserID() {
        return cancelCheckUserID;
    }

    public void setCancelCheckUserID(String cancelCheckUserID) {
        this.cancelCheckUserID = cancelCheckUserID;
    }

    public String getCancelCheckUserName() {
        return cancelCheckUserName;
    }

    public void setCancelCheckUserName(String cancelCheckUserName) {
        this.cancelCheckUserName = cancelCheckUserName;
    }

    public String getCancelCheckTime() {
        return cancelCheckTime;
    }

    public void setCancelCheckTime(String cancelCheckTime) {
        this.cancelCheckTime = cancelCheckTime;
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

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through the returned list changes
     * this record.
     */
    public List<RowListDTO> getRowList() {
        return rowList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up here.
     */
    public void setRowList(List<RowListDTO> rowList) {
        this.rowList = rowList;
    }

    /**
     * Declared static so fastjson can construct it without an enclosing StationWorkerStockItem.
     * One instance is built for each element of the RowList array.
     */
    public static class RowListDTO {
        @JSONField(name = "ID")
        private String id;
        /**
         * Held as a String, so comparing it with the outer record's int id needs a conversion on
         * one side first, such as String.valueOf(getId()).
         */
        @JSONField(name = "StationWorkerStockID")
        private String stationWorkerStockID;
        @JSONField(name = "StationID")
        private String stationID;
        @JSONField(name = "StationName")
        private String stationName;
        @JSONField(name = "StationWorkerID")
        private String stationWorkerID;
        @JSONField(name = "StationWorkerName")
        private String stationWorkerName;
        @JSONField(name = "GoodsID")
        private String goodsID;
        @JSONField(name = "GoodsNum")
        private String goodsNum;
        @JSONField(name = "GoodsName")
        private String goodsName;
        @JSONField(name = "GoodsUnit")
        private String goodsUnit;
        /**
         * The row quantity is text like the header Quantity, so totalling the rows means parsing
         * each value; a null or empty quantity makes that parse fail.
         */
        @JSONField(name = "Quantity")
        private String quantity;
        /**
         * An int rather than a boolean, so the JSON value is read as a number. The class attaches
         * no meaning to particular values.
         */
        @JSONField(name = "IsBucket")
        private int isBucket;
        @JSONField(name = "Inputer")
        private String inputer;
        /**
         * AddTime is stored as the raw string sent for each row and is not compared with the
         * header AddTime.
         */
        @JSONField(name = "AddTime")
        private String addTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStationWorkerStockID() {
            return stationWorkerStockID;
        }

        public void setStationWorkerStockID(String stationWorkerStockID) {
            this.stationWorkerStockID = stationWorkerStockID;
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

        public String getGoodsUnit() {
            return goodsUnit;
        }

        public void setGoodsUnit(String goodsUnit) {
            this.goodsUnit = goodsUnit;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public int getIsBucket() {
            return isBucket;
        }

        public void setIsBucket(int isBucket) {
            this.isBucket = isBucket;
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
}
