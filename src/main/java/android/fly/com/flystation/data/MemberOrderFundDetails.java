/*
 * Groups three lists that fastjson reads from one JSON object: ticket details, money details and
 * gold details, each mapped to its own nested static class. The outer class only holds the lists
 * and neither merges nor totals them. A key missing from the JSON leaves its list null, not empty,
 * so callers need a null check before iterating. The nested classes are static, so they can be
 * built without an outer instance, and each has its own field set keyed by @JSONField names.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderFundDetails {
    /**
     * Fastjson reads the element type from the generic signature, so the list holds TicketDetail
     * objects rather than raw JSON objects.
     */
    @JSONField(name="TicketDetails")
    private List<TicketDetail> ticketDetails;
    @JSONField(name="MoneyDetails")
    private List<MoneyDetail> moneyDetails;
    @JSONField(name="GoldDetails")
    private List<GoldDetail> goldDetails;

    /**
     * Returns the held list itself, not a copy, so changes made through it show in this object.
     */
    public List<TicketDetail> getTicketDetails() {
        return ticketDetails;
    }

    /**
     * Stores the given reference as is, so a null argument replaces the list with null.
     */
    public void setTicketDetails(List<TicketDetail> ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

    public List<MoneyDetail> getMoneyDetails() {
        return moneyDetails;
    }

    public void setMoneyDetails(List<MoneyDetail> moneyDetails) {
        this.moneyDetails = moneyDetails;
    }

    /**
     * The same reference rules as the other two lists apply: no copy is made, and the result may
     * be null.
     */
    public List<GoldDetail> getGoldDetails() {
        return goldDetails;
    }

    public void setGoldDetails(List<GoldDetail> goldDetails) {
        this.goldDetails = goldDetails;
    }

    /**
     * One ticket entry: string references to a station, member order, ticket, goods item, exchange
     * and source dispatch, plus an int kind, three double amounts, an int full-amount flag and an
     * int status.
     */
    public static  class TicketDetail{
        @JSONField(name="ID")
        private String id;
        /**
         * Every reference here is a String, even where the bucket record class uses an int for the
         * same key name, such as StationID.
         */
        @JSONField(name="StationID")
        private String stationID;
        @JSONField(name="MemberOrderID")
        private String memberOrderID;
        @JSONField(name="TicketID")
        private String ticketID;
        @JSONField(name="GoodsID")
        private String goodsID;
        @JSONField(name="StationTicketExchangeID")
        private String stationTicketExchangeID;
        @JSONField(name="FromTicketDispatchID")
        private String fromTicketDispatchID;
        /**
         * kind, isFullAmount and status are bare ints with no constants here, and a missing key
         * gives 0 for each.
         */
        @JSONField(name="Kind")
        private int kind;
        /**
         * The three amounts are doubles, so decimal values such as 0.1 are held only
         * approximately, and summing many of them can drift in the last digits. A missing key
         * gives 0.0.
         */
        @JSONField(name="Amount1")
        private double amount1;
        @JSONField(name="Amount2")
        private double amount2;
        @JSONField(name="Amount3")
        private double amount3;
        @JSONField(name="IsFullAmount")
        private int isFullAmount;
        @JSONField(name="Status")
        private int status;
        @JSONField(name="Inputer")
        private String inputer;
        @JSONField(name="AddTime")
        private String addTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStationID() {
            return stationID;
        }

        public void setStationID(String stationID) {
            this.stationID = stationID;
        }

        public String getMemberOrderID() {
            return memberOrderID;
        }

        public void setMemberOrderID(String memberOrderID) {
            this.memberOrderID = memberOrderID;
        }

        public String getTicketID() {
            return ticketID;
        }

        public void setTicketID(String ticketID) {
            this.ticketID = ticketID;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public String getStationTicketExchangeID() {
            return stationTicketExchangeID;
        }

        public void setStationTicketExchangeID(String stationTicketExchangeID) {
            this.stationTicketExchangeID = stationTicketExchangeID;
        }

        public String getFromTicketDispatchID() {
            return fromTicketDispatchID;
        }

        public void setFromTicketDispatchID(String fromTicketDispatchID) {
            this.fromTicketDispatchID = fromTicketDispatchID;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public double getAmount1() {
            return amount1;
        }

        public void setAmount1(double amount1) {
            this.amount1 = amount1;
        }

        public double getAmount2() {
            return amount2;
        }

        public void setAmount2(double amount2) {
            this.amount2 = amount2;
        }

        public double getAmount3() {
            return amount3;
        }

        public void setAmount3(double amount3) {
            this.amount3 = amount3;
        }

        public int getIsFullAmount() {
            return isFullAmount;
        }

        public void setIsFullAmount(int isFullAmount) {
            this.isFullAmount = isFullAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

    /**
     * One money entry: string references to a company, area, station and order number, several
     * descriptive text fields, an int kind, three double amounts and user contact details. Unlike
     * TicketDetail, it carries no member order reference.
     */
    public static class MoneyDetail{

        @JSONField(name="ID")
        private String id;
        @JSONField(name="CompanyID")
        private String companyID;
        @JSONField(name="StationAreaID")
        private String stationAreaID;
        @JSONField(name="StationID")
        private String stationID;
        @JSONField(name="OrderNum")
        private String orderNum;
        @JSONField(name="Info")
        private String info;
        /**
         * The check code is held as received, and nothing here verifies it.
         */
        @JSONField(name="CheckCode")
        private String checkCode;
        @JSONField(name="Kind")
        private int kind;
        @JSONField(name="Amount1")
        private double amount1;
        @JSONField(name="Amount2")
        private double amount2;
        @JSONField(name="Amount3")
        private double amount3;
        @JSONField(name="StationUserName")
        private String stationUserName;
        @JSONField(name="StationUserMobile")
        private String stationUserMobile;
        /**
         * moneyArr is a single String, not a list, so any structure inside it is left for the
         * caller to parse.
         */
        @JSONField(name="MoneyArr")
        private String moneyArr;
        /**
         * accountTime and addTime come from separate keys and are both kept as raw strings.
         */
        @JSONField(name="AccountTime")
        private String accountTime;
        /**
         * This is held as text exactly as sent; nothing here reads or splits it.
         */
        @JSONField(name="PayPlatformInfo")
        private String payPlatformInfo;
        @JSONField(name="Mark")
        private String mark;
        @JSONField(name="Inputer")
        private String inputer;
        @JSONField(name="AddTime")
        private String addTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        public String getStationAreaID() {
            return stationAreaID;
        }

        public void setStationAreaID(String stationAreaID) {
            this.stationAreaID = stationAreaID;
        }

        public String getStationID() {
            return stationID;
        }

        public void setStationID(String stationID) {
            this.stationID = stationID;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public double getAmount1() {
            return amount1;
        }

        public void setAmount1(double amount1) {
            this.amount1 = amount1;
        }

        public double getAmount2() {
            return amount2;
        }

        public void setAmount2(double amount2) {
            this.amount2 = amount2;
        }

        public double getAmount3() {
            return amount3;
        }

        public void setAmount3(double amount3) {
            this.amount3 = amount3;
        }

        public String getStationUserName() {
            return stationUserName;
        }

        public void setStationUserName(String stationUserName) {
            this.stationUserName = stationUserName;
        }

        public String getStationUserMobile() {
            return stationUserMobile;
        }

        public void setStationUserMobile(String stationUserMobile) {
            this.stationUserMobile = stationUserMobile;
        }

        public String getMoneyArr() {
            return moneyArr;
        }

        public void setMoneyArr(String moneyArr) {
            this.moneyArr = moneyArr;
        }

        public String getAccountTime() {
            return accountTime;
        }

        public void setAccountTime(String accountTime) {
            this.accountTime = accountTime;
        }

        public String getPayPlatformInfo() {
            return payPlatformInfo;
        }

        public void setPayPlatformInfo(String payPlatformInfo) {
            this.payPlatformInfo = payPlatformInfo;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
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

    /**
     * The smallest of the three classes: a member order number, an int money kind, two double
     * amounts, and a percentage and minutes kept as strings.
     */
    public static  class GoldDetail
    {

        @JSONField(name="MemberOrderNum")
        private String memberOrderNum;
        /**
         * A missing MoneyKind key gives 0, which the int cannot tell apart from a 0 that was
         * actually sent.
         */
        @JSONField(name="MoneyKind")
        private int moneyKind;
        /**
         * There are only two doubles here, unlike the three in TicketDetail and MoneyDetail, and a
         * missing key gives 0.0.
         */
        @JSONField(name="Amount1")
        private double amount1;
        @JSONField(name="Amount2")
        private double amount2;
        /**
         * Percentage and minutes are strings, so combining them with amount1 or amount2 in
         * arithmetic means parsing them first. A missing key leaves each one null.
         */
        @JSONField(name="Percentage")
        private String percentage;
        @JSONField(name="Minutes")
        private String minutes;

        /**
         * Returns the number as sent, and nothing links it to entries in the other two lists.
         */
        public String getMemberOrderNum() {
            return memberOrderNum;
        }

        public void setMemberOrderNum(String memberOrderNum) {
            this.memberOrderNum = memberOrderNum;
        }

        public int getMoneyKind() {
            return moneyKind;
        }

        public void setMoneyKind(int moneyKind) {
            this.moneyKind = moneyKind;
        }

        public double getAmount1() {
            return amount1;
        }

        public void setAmount1(double amount1) {
            this.amount1 = amount1;
        }

        public double getAmount2() {
            return amount2;
        }

        public void setAmount2(double amount2) {
            this.amount2 = amount2;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getMinutes() {
            return minutes;
        }

        public void setMinutes(String minutes) {
            this.minutes = minutes;
        }
    }
}
