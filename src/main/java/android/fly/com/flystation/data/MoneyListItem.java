/*
 * Holds one money record that fastjson maps to and from a JSON object, mixing String fields with
 * numeric ones. Kind is an int, and Amount1, Amount2, Amount3 and TotalAmount are doubles. Because
 * these are primitives, a missing key leaves 0 rather than null, so a real 0 cannot be told apart
 * from an absent value. Getters and setters store and return values unchanged. Nothing here
 * computes TotalAmount from the three amounts or derives KindName from Kind, so any link between
 * them comes from the JSON source.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MoneyListItem {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "CompanyID")
    private String companyID;
    @JSONField(name = "StationAreaID")
    private String stationAreaID;
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "Info")
    private String info;
    @JSONField(name = "CheckCode")
    private String checkCode;
    /**
     * Kind is a code held as an int. This class attaches no meaning to its values and does not
     * check that it agrees with KindName.
     */
    @JSONField(name = "Kind")
    private int kind;
    /**
     * The amounts are doubles, so decimal values are stored as the nearest binary fraction. For
     * example, 0.1 + 0.2 gives 0.30000000000000004, so round before display or equality checks.
     */
    @JSONField(name = "Amount1")
    private double amount1;
    @JSONField(name = "Amount2")
    private double amount2;
    @JSONField(name = "Amount3")
    private double amount3;
    @JSONField(name = "StationUserName")
    private String stationUserName;
    @JSONField(name = "StationUserMobile")
    private String stationUserMobile;
    @JSONField(name = "AccountTime")
    private String accountTime;
    @JSONField(name = "PayPlatformInfo")
    private String payPlatformInfo;
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;

    /**
     * TotalAmount is read from the JSON like any other field. It is not the sum of Amount1 to
     * Amount3 unless the source made it so.
     */
    @JSONField(name = "TotalAmount")
    private double totalAmount;
    @JSONField(name = "KindName")
    private String kindName;
    /**
     * MoneyArr is held as a single String. Any structure inside it has to be parsed by the caller.
     */
    @JSONField(name = "MoneyArr")
    private String moneyArr;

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

    /**
     * Returns 0 both when "Kind" was 0 and when the key was missing.
     */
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

    /**
     * Returns the stored total only. With amounts 1.5, 2.5 and 3 and no "TotalAmount" key, this
     * gives 0.0, not 7.0.
     */
    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getKindName() {
        return kindName;
    }

    /**
     * Stores the name as given; it is not checked against the int Kind.
     */
    public void setKindName(String kindName) {
        this.kindName = kindName;
    }
}
