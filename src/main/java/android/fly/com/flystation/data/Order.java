/*
 * Holds one order as exchanged in JSON through fastjson. Each of its many private fields is tied
 * to a capitalized key by @JSONField and exposed through a getter and setter pair. Values are
 * stored only as their declared types allow: times and several amounts and counts stay Strings,
 * flags stay ints, floatingPrice is a float, showNew is a boolean, and DeliveryFee nests an
 * OrderDeliveryFee object. Nothing is computed, checked or kept in sync between fields, so a
 * setter changes only its own field. The nested Good class describes a goods line with its own
 * keys.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Order {
    /**
     * AbandonTime, AcceptTime, AppointmentTime and AssignTime are kept as Strings. No date parsing
     * or ordering check happens here, so a caller must parse the text before comparing them, and a
     * missing key leaves null.
     */
    @JSONField(name = "AbandonTime")
    private String abandonTime;
    @JSONField(name = "AcceptTime")
    private String acceptTime;
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "AppointmentTime")
    private String appointmentTime;
    @JSONField(name = "AssignTime")
    private String assignTime;
    /**
     * CheckStatus is an int code whose values this class gives no meaning to. A missing key reads
     * as 0, which a caller cannot tell apart from an explicit 0.
     */
    @JSONField(name = "CheckStatus")
    private int checkStatus;
    @JSONField(name = "City")
    private String city;
    /**
     * DeliveryFee is a nested JSON object decoded into OrderDeliveryFee. When the key is absent
     * the field stays null, so a caller must check it before reading operateType or totalAmount.
     */
    @JSONField(name = "DeliveryFee")
    private OrderDeliveryFee deliveryFee;
    @JSONField(name = "District")
    private String district;
    @JSONField(name = "FinishTime")
    private String finishTime;
    /**
     * FloatingPrice is held as a float while TotalAmount below is a String, so the two cannot be
     * combined without first parsing totalAmount.
     */
    @JSONField(name = "FloatingPrice")
    private float floatingPrice;
    /**
     * GoodsID is an int here, but Good.goodsID in the nested class is a String, so matching an
     * order to a goods line needs a conversion.
     */
    @JSONField(name = "GoodsID")
    private int goodsID;
    /**
     * HaveCouponCount, HaveCouponStationCount and HaveTicketCount are Strings, so any numeric use
     * needs the caller to parse them and handle null.
     */
    @JSONField(name = "HaveCouponCount")
    private String haveCouponCount;
    @JSONField(name = "HaveCouponStationCount")
    private String haveCouponStationCount;
    @JSONField(name = "HaveTicketCount")
    private String haveTicketCount;
    @JSONField(name = "HaveTime")
    private String haveTime;
    /**
     * ID is an int here, whereas the ID fields in ProxyCreditOrderPaylog and
     * ProxyOderOnCreditHistory are Strings.
     */
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Info")
    private String info;
    @JSONField(name = "InitiateStationName")
    private String initiateStationName;
    /**
     * The Is-prefixed flags, from IsAcceptMemberOrderTransmit through
     * IsStationCollectionCodeSetAmount, are ints rather than booleans, so their getters are named
     * getIs... instead of is.... Callers compare the number held, and a missing key reads as 0.
     */
    @JSONField(name = "IsAcceptMemberOrderTransmit")
    private int isAcceptMemberOrderTransmit;
    @JSONField(name = "IsBucketImpawnRefund")
    private int isBucketImpawnRefund;
    @JSONField(name = "IsBucketManage")
    private int isBucketManage;
    @JSONField(name = "IsMemberOrderRushing")
    private int isMemberOrderRushing;
    @JSONField(name = "IsMemberOrderTransmit")
    private int isMemberOrderTransmit;
    @JSONField(name = "IsMemberOrderTransmitTimeout")
    private int isMemberOrderTransmitTimeout;
    @JSONField(name = "IsMemberPailLog")
    private int isMemberPailLog;
    @JSONField(name = "IsMemberReturnOrder")
    private int isMemberReturnOrder;
    @JSONField(name = "IsRainGoods")
    private int isRainGoods;
    @JSONField(name = "IsStationCollectionCodeSetAmount")
    private int isStationCollectionCodeSetAmount;
    /**
     * Mark and MemberAddressMark2 are Strings passed through as received.
     */
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "MemberAddressID")
    private int memberAddressID;
    @JSONField(name = "MemberAddressMark2")
    private String memberAddressMark2;
    /**
     * MemberBucketNum is an int, and this class has no range or non-negative check on it.
     */
    @JSONField(name = "MemberBucketNum")
    private int memberBucketNum;
    @JSONField(name = "MemberID")
    private int memberID;
    /**
     * MemberKind and MemberType are Strings, unlike the int codes Status and PayStatus, so
     * comparisons against them must use string equality.
     */
    @JSONField(name = "MemberKind")
    private String memberKind;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * MemberOrderReturnLogID, MemberReturnReason and MemberReturnTime sit alongside the
     * IsMemberReturnOrder flag. The class does not require them to be set together, so each may be
     * null or 0 on its own.
     */
    @JSONField(name = "MemberOrderReturnLogID")
    private int memberOrderReturnLogID;
    @JSONField(name = "MemberReturnReason")
    private String memberReturnReason;
    @JSONField(name = "MemberReturnTime")
    private String memberReturnTime;
    @JSONField(name = "MemberType")
    private String memberType;
    /**
     * OrderArr is kept as one String, and any structure inside it is left for the caller to
     * decode.
     */
    @JSONField(name = "OrderArr")
    private String orderArr;
    @JSONField(name = "OrderNum")
    private String orderNum;
    /**
     * PayInfo, PayKind and PayTime are Strings while PayStatus is an int code. This class sets no
     * relation between them, so they can disagree whenever the input does.
     */
    @JSONField(name = "PayInfo")
    private String payInfo;
    @JSONField(name = "PayKind")
    private String payKind;
    @JSONField(name = "PayStatus")
    private int payStatus;
    @JSONField(name = "PayTime")
    private String payTime;
    @JSONField(name = "Province")
    private String province;
    /**
     * RemindTime, Source and StartTime are passed through as Strings without parsing.
     */
    @JSONField(name = "RemindTime")
    private String remindTime;
    @JSONField(name = "Source")
    private String source;
    @JSONField(name = "StartTime")
    private String startTime;
    /**
     * StationGridID, StationTimelinessKind and the StationWorker ids are ints, and each is left at
     * 0 when its key is missing.
     */
    @JSONField(name = "StationGridID")
    private int stationGridID;
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "StationTimelinessKind")
    private int stationTimelinessKind;
    /**
     * StationWorkerID and StationWorkerTempID are separate ints. Nothing here keeps them in step
     * with each other or with StationWorkerName and StationWorkerMobile.
     */
    @JSONField(name = "StationWorkerID")
    private int stationWorkerID;
    @JSONField(name = "StationWorkerMobile")
    private String stationWorkerMobile;
    @JSONField(name = "StationWorkerName")
    private String stationWorkerName;
    @JSONField(name = "StationWorkerTempID")
    private int stationWorkerTempID;
    /**
     * Status and TimelinessKind are int codes with no meaning fixed in this class, and
     * TimelinessKind is stored apart from StationTimelinessKind.
     */
    @JSONField(name = "Status")
    private int status;
    @JSONField(name = "TimelinessKind")
    private int timelinessKind;
    /**
     * TotalAmount is a String while TotalCount is an int, so totalAmount needs parsing before it
     * can be used with the count. For example, the text "12.50" must become 12.5 before it can be
     * divided by a count of 2.
     */
    @JSONField(name = "TotalAmount")
    private String totalAmount;
    @JSONField(name = "TotalCount")
    private int totalCount;
    @JSONField(name = "Unit")
    private String unit;
    /**
     * ShowNew is the only boolean field in Order, and a missing key leaves it false.
     */
    @JSONField(name = "ShowNew")
    private boolean showNew;

    public String getAbandonTime() {
        return abandonTime;
    }

    public void setAbandonTime(String abandonTime) {
        this.abandonTime = abandonTime;
    }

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

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the stored nested object itself, not a copy, so changes made through it show up in
     * this Order.
     */
    public OrderDeliveryFee getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(OrderDeliveryFee deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Returns the float as decoded. A missing FloatingPrice key leaves 0.0f, which looks the same
     * as an explicit zero.
     */
    public float getFloatingPrice() {
        return floatingPrice;
    }

    public void setFloatingPrice(float floatingPrice) {
        this.floatingPrice = floatingPrice;
    }

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }

    public String getHaveCouponCount() {
        return haveCouponCount;
    }

    public void setHaveCouponCount(String haveCouponCount) {
        this.haveCouponCount = haveCouponCount;
    }

    public String getHaveCouponStationCount() {
        return haveCouponStationCount;
    }

    public void setHaveCouponStationCount(String haveCouponStationCount) {
        this.haveCouponStationCount = haveCouponStationCount;
    }

    public String getHaveTicketCount() {
        return haveTicketCount;
    }

    public void setHaveTicketCount(String haveTicketCount) {
        this.haveTicketCount = haveTicketCount;
    }

    public String getHaveTime() {
        return haveTime;
    }

    public void setHaveTime(String haveTime) {
        this.haveTime = haveTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInitiateStationName() {
        return initiateStationName;
    }

    public void setInitiateStationName(String initiateStationName) {
        this.initiateStationName = initiateStationName;
    }

    public int getIsAcceptMemberOrderTransmit() {
        return isAcceptMemberOrderTransmit;
    }

    public void setIsAcceptMemberOrderTransmit(int isAcceptMemberOrderTransmit) {
        this.isAcceptMemberOrderTransmit = isAcceptMemberOrderTransmit;
    }

    public int getIsBucketImpawnRefund() {
        return isBucketImpawnRefund;
    }

    public void setIsBucketImpawnRefund(int isBucketImpawnRefund) {
        this.isBucketImpawnRefund = isBucketImpawnRefund;
    }

    public int getIsBucketManage() {
        return isBucketManage;
    }

    public void setIsBucketManage(int isBucketManage) {
        this.isBucketManage = isBucketManage;
    }

    public int getIsMemberOrderRushing() {
        return isMemberOrderRushing;
    }

    public void setIsMemberOrderRushing(int isMemberOrderRushing) {
        this.isMemberOrderRushing = isMemberOrderRushing;
    }

    public int getIsMemberOrderTransmit() {
        return isMemberOrderTransmit;
    }

    public void setIsMemberOrderTransmit(int isMemberOrderTransmit) {
        this.isMemberOrderTransmit = isMemberOrderTransmit;
    }

    public int getIsMemberOrderTransmitTimeout() {
        return isMemberOrderTransmitTimeout;
    }

    public void setIsMemberOrderTransmitTimeout(int isMemberOrderTransmitTimeout) {
        this.isMemberOrderTransmitTimeout = isMemberOrderTransmitTimeout;
    }

    public int getIsMemberPailLog() {
        return isMemberPailLog;
    }

    public void setIsMemberPailLog(int isMemberPailLog) {
        this.isMemberPailLog = isMemberPailLog;
    }

    public int getIsMemberReturnOrder() {
        return isMemberReturnOrder;
    }

    public void setIsMemberReturnOrder(int isMemberReturnOrder) {
        this.isMemberReturnOrder = isMemberReturnOrder;
    }

    public int getIsRainGoods() {
        return isRainGoods;
    }

    public void setIsRainGoods(int isRainGoods) {
        this.isRainGoods = isRainGoods;
    }

    public int getIsStationCollectionCodeSetAmount() {
        return isStationCollectionCodeSetAmount;
    }

    public void setIsStationCollectionCodeSetAmount(int isStationCollectionCodeSetAmount) {
        this.isStationCollectionCodeSetAmount = isStationCollectionCodeSetAmount;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getMemberAddressID() {
        return memberAddressID;
    }

    public void setMemberAddressID(int memberAddressID) {
        this.memberAddressID = memberAddressID;
    }

    public String getMemberAddressMark2() {
        return memberAddressMark2;
    }

    public void setMemberAddressMark2(String memberAddressMark2) {
        this.memberAddressMark2 = memberAddressMark2;
    }

    public int getMemberBucketNum() {
        return memberBucketNum;
    }

    public void setMemberBucketNum(int memberBucketNum) {
        this.memberBucketNum = memberBucketNum;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public String getMemberKind() {
        return memberKind;
    }

    public void setMemberKind(String memberKind) {
        this.memberKind = memberKind;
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

    public int getMemberOrderReturnLogID() {
        return memberOrderReturnLogID;
    }

    public void setMemberOrderReturnLogID(int memberOrderReturnLogID) {
        this.memberOrderReturnLogID = memberOrderReturnLogID;
    }

    public String getMemberReturnReason() {
        return memberReturnReason;
    }

    public void setMemberReturnReason(String memberReturnReason) {
        this.memberReturnReason = memberReturnReason;
    }

    public String getMemberReturnTime() {
        return memberReturnTime;
    }

    public void setMemberReturnTime(String memberReturnTime) {
        this.memberReturnTime = memberReturnTime;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getOrderArr() {
        return orderArr;
    }

    /**
     * Stores the text as given, without changing totalCount or totalAmount.
     */
    public void setOrderArr(String orderArr) {
        this.orderArr = orderArr;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayKind() {
        return payKind;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStationGridID() {
        return stationGridID;
    }

    public void setStationGridID(int stationGridID) {
        this.stationGridID = stationGridID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getStationTimelinessKind() {
        return stationTimelinessKind;
    }

    public void setStationTimelinessKind(int stationTimelinessKind) {
        this.stationTimelinessKind = stationTimelinessKind;
    }

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getStationWorkerMobile() {
        return stationWorkerMobile;
    }

    public void setStationWorkerMobile(String stationWorkerMobile) {
        this.stationWorkerMobile = stationWorkerMobile;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public int getStationWorkerTempID() {
        return stationWorkerTempID;
    }

    public void setStationWorkerTempID(int stationWorkerTempID) {
        this.stationWorkerTempID = stationWorkerTempID;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Overwrites only the status code and touches no time field such as finishTime or abandonTime.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimelinessKind() {
        return timelinessKind;
    }

    public void setTimelinessKind(int timelinessKind) {
        this.timelinessKind = timelinessKind;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The boolean getter uses the is prefix, so JavaBean-style tools see the property as showNew.
     */
    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

    /**
     * Good describes a goods line with a name, price, quantity and id under its own keys. It is a
     * static nested class, so it can be created and decoded without an enclosing Order instance.
     */
    public static class Good {
        @JSONField(name = "GoodsName")
        private String goodsName;
        /**
         * GoodsPrice is a String and Quantity is an int, so the price must be parsed first to get
         * a line total. For example, a price of "3.5" times a quantity of 4 gives 14.0, and
         * nothing here computes it.
         */
        @JSONField(name = "GoodsPrice")
        private String goodsPrice;
        @JSONField(name = "Quantity")
        private int quantity;
        /**
         * This field is a String under the same GoodsID key that Order maps to an int.
         */
        @JSONField(name = "GoodsID")
        private String goodsID;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

    }

}
