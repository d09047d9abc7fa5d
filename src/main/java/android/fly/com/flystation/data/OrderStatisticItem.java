/*
 * Holds one order-statistics record as parsed from or written to JSON with fastjson. Each field is
 * bound to a capitalized server key through @JSONField, and the accessors only read or replace
 * fields, with no checks or conversion. The top level carries station-worker identity and summary
 * totals. GoodsArr expands into a list of GoodsArrDTO entries, one per goods line, each with its
 * own counts and payment totals. A key missing from the JSON leaves its field at the Java default:
 * 0 for numbers and null for strings and the list.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 订单统计实体
 */
public class OrderStatisticItem {

    /**
     * Whole-number count taken from TotalCount. The per-goods entries carry their own counts, and
     * nothing here sums them into this value.
     */
    @JSONField(name = "TotalCount")
    private int totalCount;  //总重量
    /**
     * Both summary amounts stay as text exactly as received, unlike the int money fields in
     * GoodsArrDTO, so a caller must parse them before doing arithmetic.
     */
    @JSONField(name = "AmountIn")
    private String amountIn;  //进水金额
    @JSONField(name = "AmountOut")
    private String amountOut;  //出水金额
    /**
     * Bound to the key ID and kept separate from StationWorkerID below. The two are independent
     * strings, and nothing here keeps them in step.
     */
    @JSONField(name = "ID")
    private String id;  //站点workerid
    @JSONField(name = "StationWorkerID")
    private String stationWorkerID;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "StationWorkerMobile")
    private String stationWorkerMobile;
    /**
     * May be null when the key is absent. The getter hands back the list reference itself, so a
     * caller that changes it changes this record.
     */
    @JSONField(name = "GoodsArr")
    private List<GoodsArrDTO> goodsArr;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getAmountIn() {
        return amountIn;
    }

    public void setAmountIn(String amountIn) {
        this.amountIn = amountIn;
    }

    public String getAmountOut() {
        return amountOut;
    }

    public void setAmountOut(String amountOut) {
        this.amountOut = amountOut;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<GoodsArrDTO> getGoodsArr() {
        return goodsArr;
    }

    public void setGoodsArr(List<GoodsArrDTO> goodsArr) {
        this.goodsArr = goodsArr;
    }
    /**
     * One goods line inside GoodsArr. All money and quantity fields are plain ints filled straight
     * from their keys. Totals such as Paid and Unpaid are whatever the server sent; they are not
     * recomputed here from FullPay, OtherPay or ValetPay.
     */
    public static class GoodsArrDTO {
        @JSONField(name = "GoodsID")
        private int goodsID;  //商品id
        @JSONField(name = "GoodsName")
        private String goodsName;
        @JSONField(name = "ShortName")
        private String shortName;
        @JSONField(name = "GoodsCount")
        private int goodsCount;  //总订单数量（包含小结和退货）
        /**
         * Bound to GoodsCount1, distinct from GoodsCount above; the two keys differ only by the
         * trailing digit.
         */
        @JSONField(name = "GoodsCount1")
        private int goodsCount1; //总商品重量（kg）
        @JSONField(name = "FullPay")
        private int fullPay;  //全款付款总金额
        @JSONField(name = "OtherPay")
        private int otherPay;  //小节结款总金额
        @JSONField(name = "ValetPay")
        private int valetPay;  //代客结款总金额
        @JSONField(name = "Paid")
        private int paid;  //已收款（抹零后实收总金额）
        @JSONField(name = "Unpaid")
        private int unPaid;  //未付款（抹零后应收总金额）
        @JSONField(name = "TicketPay")
        private int ticketPay;  //出购票总金额
        @JSONField(name = "DiscountPay")
        private int discountPay;   //抹零总金额
        /**
         * Unit text as sent, with no link in code to any of the numeric fields.
         */
        @JSONField(name = "Unit")
        private String unit;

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

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public int getGoodsCount1() {
            return goodsCount1;
        }

        public void setGoodsCount1(int goodsCount1) {
            this.goodsCount1 = goodsCount1;
        }

        public int getPaid() {
            return paid;
        }

        public void setPaid(int paid) {
            this.paid = paid;
        }

        public int getUnPaid() {
            return unPaid;
        }

        public void setUnPaid(int unPaid) {
            this.unPaid = unPaid;
        }

        public int getTicketPay() {
            return ticketPay;
        }

        public void setTicketPay(int ticketPay) {
            this.ticketPay = ticketPay;
        }

        public int getDiscountPay() {
            return discountPay;
        }

        public void setDiscountPay(int discountPay) {
            this.discountPay = discountPay;
        }

        public int getFullPay() {
            return fullPay;
        }

        public void setFullPay(int fullPay) {
            this.fullPay = fullPay;
        }

        public int getOtherPay() {
            return otherPay;
        }

        public void setOtherPay(int otherPay) {
            this.otherPay = otherPay;
        }

        public int getValetPay() {
            return valetPay;
        }

        public void setValetPay(int valetPay) {
            this.valetPay = valetPay;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
