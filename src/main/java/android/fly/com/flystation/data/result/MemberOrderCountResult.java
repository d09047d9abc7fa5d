/*
 * Carries one block of order totals. The JSON key ResultArr is bound to a single nested Data
 * object rather than a list, and Data maps each capitalized server key to an int field. A caller
 * reads getData() and then the individual counters; nothing here sums them or checks them against
 * each other.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderCountResult extends BaseResult {

    /**
     * Bound as one object, not a list, even though the key is the same ResultArr the list replies
     * use; null when the key is absent.
     */
    @JSONField(name = "ResultArr")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Plain counter holder in which every field is a primitive int, so a key missing from the JSON
     * leaves 0, and that cannot be told apart from a real zero count.
     */
    public static class Data {
        @JSONField(name = "OrderCount")
        private int orderCount;

        @JSONField(name = "QuantityCount")
        private int quantityCount;

        /**
         * Typed int, so this field can only hold whole amounts.
         */
        @JSONField(name = "TotalAmount")
        private int totalAmount;

        /**
         * Pay-method breakdown: the ArrivePay and OnLinePay pairs are read as separate keys, and
         * nothing here ensures they add up to OrderCount and QuantityCount.
         */
        @JSONField(name = "OrderCount_ArrivePay")
        private int ordercountArrivepay;

        @JSONField(name = "QuantityCount_ArrivePay")
        private int quantitycountArrivepay;

        @JSONField(name = "OrderCount_OnLinePay")
        private int ordercountOnlinepay;

        @JSONField(name = "QuantityCount_OnLinePay")
        private int quantitycountOnlinepay;

        /**
         * The Category and GoodsID counters each have one key per fixed number; a count for any
         * other number sent by the server has no field here, and fastjson skips it while parsing.
         */
        @JSONField(name = "Category1Count")
        private int category1Count;

        @JSONField(name = "Category5Count")
        private int category5Count;

        @JSONField(name = "GoodsID1Count")
        private int goodsID1Count;

        @JSONField(name = "GoodsID3Count")
        private int goodsID3Count;

        @JSONField(name = "GoodsID5Count")
        private int goodsID5Count;

        @JSONField(name = "GoodsID54Count")
        private int goodsID54Count;

        /**
         * Like the others, this is zero both when the server reports none and when the key is
         * missing.
         */
        @JSONField(name = "MemberCount")
        private int memberCount;

        /**
         * The getters and setters below are plain accessors that fastjson uses to read and write
         * these fields by property name; they add no checks.
         */
        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getQuantityCount() {
            return quantityCount;
        }

        public void setQuantityCount(int quantityCount) {
            this.quantityCount = quantityCount;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getOrdercountArrivepay() {
            return ordercountArrivepay;
        }

        public void setOrdercountArrivepay(int ordercountArrivepay) {
            this.ordercountArrivepay = ordercountArrivepay;
        }

        public int getQuantitycountArrivepay() {
            return quantitycountArrivepay;
        }

        public void setQuantitycountArrivepay(int quantitycountArrivepay) {
            this.quantitycountArrivepay = quantitycountArrivepay;
        }

        public int getOrdercountOnlinepay() {
            return ordercountOnlinepay;
        }

        public void setOrdercountOnlinepay(int ordercountOnlinepay) {
            this.ordercountOnlinepay = ordercountOnlinepay;
        }

        public int getQuantitycountOnlinepay() {
            return quantitycountOnlinepay;
        }

        public void setQuantitycountOnlinepay(int quantitycountOnlinepay) {
            this.quantitycountOnlinepay = quantitycountOnlinepay;
        }

        public int getCategory1Count() {
            return category1Count;
        }

        public void setCategory1Count(int category1Count) {
            this.category1Count = category1Count;
        }

        public int getCategory5Count() {
            return category5Count;
        }

        public void setCategory5Count(int category5Count) {
            this.category5Count = category5Count;
        }

        public int getGoodsID1Count() {
            return goodsID1Count;
        }

        public void setGoodsID1Count(int goodsID1Count) {
            this.goodsID1Count = goodsID1Count;
        }

        public int getGoodsID3Count() {
            return goodsID3Count;
        }

        public void setGoodsID3Count(int goodsID3Count) {
            this.goodsID3Count = goodsID3Count;
        }

        public int getGoodsID5Count() {
            return goodsID5Count;
        }

        public void setGoodsID5Count(int goodsID5Count) {
            this.goodsID5Count = goodsID5Count;
        }

        public int getGoodsID54Count() {
            return goodsID54Count;
        }

        public void setGoodsID54Count(int goodsID54Count) {
            this.goodsID54Count = goodsID54Count;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }
    }
}
