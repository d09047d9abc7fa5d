/*
 * Stock detail response that fastjson splits into three lists: StationMaterial entries under
 * "ResultInArr" and under "ResultOutArr", and ResultArrDTO rows under "ResultArr". Each list is
 * mapped and returned on its own, with no merging or cross-checking between them. Any of the three
 * is null when its key is missing from the JSON. ResultArrDTO is a flat record whose values are
 * kept exactly as the server sent them.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockDetailResult extends BaseResult {
    /**
     * This list and the one below share the StationMaterial type, so only the JSON key each came
     * from tells their entries apart.
     */
    @JSONField(name = "ResultInArr")
    private List<StationMaterial> resultInArr;
    @JSONField(name = "ResultOutArr")
    private List<StationMaterial> resultOutArr;
    /**
     * Uses the nested ResultArrDTO type rather than StationMaterial, so rows in this list carry a
     * different set of fields from the two lists above.
     */
    @JSONField(name = "ResultArr")
    private List<ResultArrDTO> resultArr;

    public List<ResultArrDTO> getResultArr() {
        return resultArr;
    }

    public void setResultArr(List<ResultArrDTO> resultArr) {
        this.resultArr = resultArr;
    }

    public List<StationMaterial> getResultInArr() {
        return resultInArr;
    }

    public void setResultInArr(List<StationMaterial> resultInArr) {
        this.resultInArr = resultInArr;
    }

    public List<StationMaterial> getResultOutArr() {
        return resultOutArr;
    }

    public void setResultOutArr(List<StationMaterial> resultOutArr) {
        this.resultOutArr = resultOutArr;
    }

    public static class ResultArrDTO {
        @JSONField(name = "ID")
        private String id;
        @JSONField(name = "OrderNum")
        private String orderNum;
        @JSONField(name = "Place")
        private String place;
        @JSONField(name = "CompanyID")
        private String companyID;
        @JSONField(name = "StationID")
        private String stationID;
        @JSONField(name = "StationName")
        private String stationName;
        @JSONField(name = "StationWorkerID")
        private String stationWorkerID;
        @JSONField(name = "StationWorkerName")
        private String stationWorkerName;
        @JSONField(name = "StationWorkerMobile")
        private String stationWorkerMobile;
        @JSONField(name = "GoodsID")
        private String goodsID;
        /**
         * Stored as text, unlike quantity below. The class does no conversion, so the value is
         * whatever string the server sent.
         */
        @JSONField(name = "GoodsNum")
        private String goodsNum;
        @JSONField(name = "GoodsName")
        private String goodsName;
        /**
         * The only primitive field in this record. A missing "Quantity" key leaves it at 0, so a
         * zero here cannot be told apart from an absent value, whereas the String fields stay
         * null.
         */
        @JSONField(name = "Quantity")
        private int quantity;
        @JSONField(name = "Inputer")
        private String inputer;
        /**
         * Kept as the raw string from the response. No date parsing happens here, so any
         * formatting or comparison of times is left to the code that reads it.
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

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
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

        public String getStationWorkerMobile() {
            return stationWorkerMobile;
        }

        public void setStationWorkerMobile(String stationWorkerMobile) {
            this.stationWorkerMobile = stationWorkerMobile;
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
}
