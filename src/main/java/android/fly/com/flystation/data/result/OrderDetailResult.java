/*
 * Parses one order's detail. ResultArr is a single Data object, which in turn nests a Goods object
 * with the item's name and unit. Every value arrives as a String, including the times and
 * TotalCount, so callers display them as text or parse them themselves; nothing here converts or
 * validates them.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class OrderDetailResult extends BaseResult {
    /**
     * Null when the reply lacks ResultArr, so every access to Data needs a guard.
     */
    @JSONField(name = "ResultArr")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * AcceptTime and FinishTime are texts in whatever format the server sends; no date parsing
         * happens here.
         */
        @JSONField(name = "AcceptTime")
        private String acceptTime;
        @JSONField(name = "Address")
        private String address;
        @JSONField(name = "FinishTime")
        private String finishTime;
        /**
         * Goods is one object, not a list, so this reply holds one name and unit pair; it is null
         * when the key is absent.
         */
        @JSONField(name = "Goods")
        private Goods goods;
        @JSONField(name = "MemberMobile")
        private String memberMobile;
        @JSONField(name = "MemberName")
        private String memberName;
        @JSONField(name = "OrderNum")
        private String orderNum;
        @JSONField(name = "StationWorkerName")
        private String stationWorkerName;
        /**
         * TotalCount is a String here, unlike PageArr's int TotalCount. Turning it into a number
         * needs a parse, which can fail on non-numeric or null text.
         */
        @JSONField(name = "TotalCount")
        private String totalCount;

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(String finishTime) {
            this.finishTime = finishTime;
        }

        public Goods getGoods() {
            return goods;
        }

        public void setGoods(Goods goods) {
            this.goods = goods;
        }

        public String getMemberMobile() {
            return memberMobile;
        }

        public void setMemberMobile(String memberMobile) {
            this.memberMobile = memberMobile;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getStationWorkerName() {
            return stationWorkerName;
        }

        public void setStationWorkerName(String stationWorkerName) {
            this.stationWorkerName = stationWorkerName;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Only Name and Unit are bound; fastjson ignores any other keys inside the Goods object by
         * default.
         */
        public static class Goods {
            @JSONField(name = "Name")
            private String name;
            @JSONField(name = "Unit")
            private String unit;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

        }

    }

}
