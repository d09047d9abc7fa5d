/*
 * Holds one member record that fastjson reads and writes under the key named in each @JSONField,
 * together with a group of task fields and a nested task object. Most values, including flags,
 * times and counts, are Strings kept as received. Status, TaskTypeID and TaskIsObligate are ints
 * that read 0 when their keys are absent. TaskDetail is an OrderMemberTaskTypes that fastjson
 * builds from a nested JSON object, or leaves null when that key is missing. The only method with
 * logic is isTaskObligate, which turns the int TaskIsObligate into a boolean; every other method
 * stores or returns a field unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderMemberRelationship {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "MemberOrderNum")
    private String memberOrderNum;
    /**
     * MemberID and MemberMobile are text, so an ID with leading zeros keeps them and any numeric
     * comparison must parse first.
     */
    @JSONField(name = "MemberID")
    private String memberID;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    @JSONField(name = "MemberKind")
    private String memberKind;
    @JSONField(name = "MemberType")
    private String memberType;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "District")
    private String district;
    @JSONField(name = "OrderSource")
    private String orderSource;
    /**
     * PayKind and OrderSource are free text to this class; it defines no set of allowed values.
     */
    @JSONField(name = "PayKind")
    private String payKind;
    @JSONField(name = "OpenID")
    private String openID;
    /**
     * Like the other flags in this block, this is a String, so the class does not decide which
     * text means yes. Callers compare the text themselves.
     */
    @JSONField(name = "ISWeChatSubscribe")
    private String iSWeChatSubscribe;
    /**
     * IsBuyBucket, IsDepositBucket and IsDistributor are String flags. Nothing converts them to
     * boolean, unlike TaskIsObligate, which isTaskObligate reads.
     */
    @JSONField(name = "IsBuyBucket")
    private String isBuyBucket;
    @JSONField(name = "IsDepositBucket")
    private String isDepositBucket;
    @JSONField(name = "IsDistributor")
    private String isDistributor;

    /**
     * RegTime and the order times after it are stored as text without parsing, so ordering them
     * needs the caller to parse them first.
     */
    @JSONField(name = "RegTime")
    private String regTime;
    @JSONField(name = "RegSource")
    private String regSource;
    @JSONField(name = "FirstMemberOrderTime")
    private String firstMemberOrderTime;
    @JSONField(name = "FirstTicketOrderTime")
    private String firstTicketOrderTime;
    @JSONField(name = "LastMemberOrderTime")
    private String lastMemberOrderTime;
    /**
     * IsPayed and IsPayedTicket are text flags, separate from the int Status, and nothing here
     * keeps the three consistent.
     */
    @JSONField(name = "IsPayed")
    private String isPayed;
    @JSONField(name = "IsPayedTicket")
    private String isPayedTicket;
    @JSONField(name = "PackageName")
    private String packageName;
    @JSONField(name = "ActiveType")
    private String activeType;
    @JSONField(name = "ActiveDescription")
    private String activeDescription;
    @JSONField(name = "GoodsRatio")
    private String goodsRatio;
    /**
     * The counts are Strings. To sum or compare them, parse with Integer.parseInt, which throws
     * NumberFormatException for null, "" or any non-digit text.
     */
    @JSONField(name = "HistoryTicketOrderCounts")
    private String historyTicketOrderCounts;
    @JSONField(name = "HistoryMemberOrderCounts")
    private String historyMemberOrderCounts;
    @JSONField(name = "OrderCountsGoodsID5")
    private String orderCountsGoodsID5;
    @JSONField(name = "OrderCountsGoodsID1")
    private String orderCountsGoodsID1;
    @JSONField(name = "OrderCountsGoodsID3")
    private String orderCountsGoodsID3;
    @JSONField(name = "MemberAddressCounts")
    private String memberAddressCounts;
    @JSONField(name = "TicketCounts")
    private String ticketCounts;
    @JSONField(name = "CouponCounts")
    private String couponCounts;
    @JSONField(name = "CouponStationPresentCounts")
    private String couponStationPresentCounts;
    /**
     * Status is an int and reads 0 when the key is absent. This class gives its values no meaning.
     */
    @JSONField(name = "Status")
    private int status;

    //任务字段
    @JSONField(name = "TaskTypeID")
    private int taskTypeID;
    /**
     * TaskShortName and TaskTip use the same JSON keys as fields of OrderMemberTaskTypes, but they
     * are separate copies. Nothing here keeps them in step with TaskDetail.
     */
    @JSONField(name = "TaskShortName")
    private String taskShortName;
    @JSONField(name = "TaskTip")
    private String taskTip;
    /**
     * This field name starts with a capital letter. Its setter assigns it without this, which
     * works because the parameter taskIsObligate differs in case and so does not shadow it.
     */
    @JSONField(name = "TaskIsObligate")
    private int TaskIsObligate;
    /**
     * The nested task object is null when the JSON has no "TaskDetail" object, so check it before
     * calling its getters. Its own IsObligate is a String and is independent of the int field
     * above.
     */
    @JSONField(name = "TaskDetail")
    private OrderMemberTaskTypes taskDetail;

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

    /**
     * Returns 0 for both an explicit 0 and a missing "Status" key.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMemberOrderNum() {
        return memberOrderNum;
    }

    public void setMemberOrderNum(String memberOrderNum) {
        this.memberOrderNum = memberOrderNum;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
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

    public String getMemberKind() {
        return memberKind;
    }

    public void setMemberKind(String memberKind) {
        this.memberKind = memberKind;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getPayKind() {
        return payKind;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getRegSource() {
        return regSource;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public String getFirstMemberOrderTime() {
        return firstMemberOrderTime;
    }

    public void setFirstMemberOrderTime(String firstMemberOrderTime) {
        this.firstMemberOrderTime = firstMemberOrderTime;
    }

    public String getFirstTicketOrderTime() {
        return firstTicketOrderTime;
    }

    public void setFirstTicketOrderTime(String firstTicketOrderTime) {
        this.firstTicketOrderTime = firstTicketOrderTime;
    }

    public String getLastMemberOrderTime() {
        return lastMemberOrderTime;
    }

    public void setLastMemberOrderTime(String lastMemberOrderTime) {
        this.lastMemberOrderTime = lastMemberOrderTime;
    }

    /**
     * Returns the raw flag text, or null if absent.
     */
    public String getIsPayed() {
        return isPayed;
    }

    public void setIsPayed(String isPayed) {
        this.isPayed = isPayed;
    }

    public String getIsPayedTicket() {
        return isPayedTicket;
    }

    public void setIsPayedTicket(String isPayedTicket) {
        this.isPayedTicket = isPayedTicket;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getActiveDescription() {
        return activeDescription;
    }

    public void setActiveDescription(String activeDescription) {
        this.activeDescription = activeDescription;
    }

    /**
     * Returns the count as text. For example, "3" must be parsed to 3 before it can be compared
     * with another count.
     */
    public String getHistoryTicketOrderCounts() {
        return historyTicketOrderCounts;
    }

    public void setHistoryTicketOrderCounts(String historyTicketOrderCounts) {
        this.historyTicketOrderCounts = historyTicketOrderCounts;
    }

    public String getHistoryMemberOrderCounts() {
        return historyMemberOrderCounts;
    }

    public void setHistoryMemberOrderCounts(String historyMemberOrderCounts) {
        this.historyMemberOrderCounts = historyMemberOrderCounts;
    }

    public String getOrderCountsGoodsID5() {
        return orderCountsGoodsID5;
    }

    public void setOrderCountsGoodsID5(String orderCountsGoodsID5) {
        this.orderCountsGoodsID5 = orderCountsGoodsID5;
    }

    public String getOrderCountsGoodsID1() {
        return orderCountsGoodsID1;
    }

    public void setOrderCountsGoodsID1(String orderCountsGoodsID1) {
        this.orderCountsGoodsID1 = orderCountsGoodsID1;
    }

    public String getOrderCountsGoodsID3() {
        return orderCountsGoodsID3;
    }

    public void setOrderCountsGoodsID3(String orderCountsGoodsID3) {
        this.orderCountsGoodsID3 = orderCountsGoodsID3;
    }

    public String getGoodsRatio() {
        return goodsRatio;
    }

    public void setGoodsRatio(String goodsRatio) {
        this.goodsRatio = goodsRatio;
    }

    public String getMemberAddressCounts() {
        return memberAddressCounts;
    }

    public void setMemberAddressCounts(String memberAddressCounts) {
        this.memberAddressCounts = memberAddressCounts;
    }

    public String getTicketCounts() {
        return ticketCounts;
    }

    public void setTicketCounts(String ticketCounts) {
        this.ticketCounts = ticketCounts;
    }

    public String getCouponCounts() {
        return couponCounts;
    }

    public void setCouponCounts(String couponCounts) {
        this.couponCounts = couponCounts;
    }

    public String getCouponStationPresentCounts() {
        return couponStationPresentCounts;
    }

    public void setCouponStationPresentCounts(String couponStationPresentCounts) {
        this.couponStationPresentCounts = couponStationPresentCounts;
    }

    /**
     * Returns the stored text unchanged; no boolean conversion is done.
     */
    public String getISWeChatSubscribe() {
        return iSWeChatSubscribe;
    }

    public void setISWeChatSubscribe(String iSWeChatSubscribe) {
        this.iSWeChatSubscribe = iSWeChatSubscribe;
    }

    public String getIsBuyBucket() {
        return isBuyBucket;
    }

    public void setIsBuyBucket(String isBuyBucket) {
        this.isBuyBucket = isBuyBucket;
    }

    public String getIsDepositBucket() {
        return isDepositBucket;
    }

    public void setIsDepositBucket(String isDepositBucket) {
        this.isDepositBucket = isDepositBucket;
    }

    public String getIsDistributor() {
        return isDistributor;
    }

    public void setIsDistributor(String isDistributor) {
        this.isDistributor = isDistributor;
    }

    public int getTaskTypeID() {
        return taskTypeID;
    }

    public void setTaskTypeID(int taskTypeID) {
        this.taskTypeID = taskTypeID;
    }

    public String getTaskShortName() {
        return taskShortName;
    }

    public void setTaskShortName(String taskShortName) {
        this.taskShortName = taskShortName;
    }

    public String getTaskTip() {
        return taskTip;
    }

    public void setTaskTip(String taskTip) {
        this.taskTip = taskTip;
    }

    /**
     * Returns the raw int; isTaskObligate gives the boolean view of the same field.
     */
    public int getTaskIsObligate() {
        return TaskIsObligate;
    }

    public void setTaskIsObligate(int taskIsObligate) {
        TaskIsObligate = taskIsObligate;
    }

    /**
     * May return null when no nested task object was present.
     */
    public OrderMemberTaskTypes getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(OrderMemberTaskTypes taskDetail) {
        this.taskDetail = taskDetail;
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

    /**
     * True only when TaskIsObligate is exactly 1. A value of 1 gives true, while 0, a missing key
     * (which reads 0), 2 or -1 give false. It does not consult TaskDetail's IsObligate.
     */
    public boolean isTaskObligate() {
        return TaskIsObligate == 1;
    }
}
