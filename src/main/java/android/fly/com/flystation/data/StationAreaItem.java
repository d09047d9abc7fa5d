/*
 * Carries one area-transfer record between the server JSON and the app through fastjson, mapping
 * each capitalized key to a field via @JSONField. Accessors are plain reads and writes with no
 * validation. When their keys are absent, ids arrive as ints defaulting to 0 and text fields as
 * strings defaulting to null.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 调区
 */
public class StationAreaItem {
    /**
     * Bound to ID, while orderID below reads OrderID. The two are filled independently, and
     * nothing here requires them to match.
     */
    @JSONField(name = "ID")
    private int id;  //调区单ID
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "ShortName")
    private String shortName;
    @JSONField(name = "CompanyID")
    private int companyID;  //公司ID
    @JSONField(name = "DepID")
    private int depID;  //部门ID
    @JSONField(name = "UseOrgNum")
    private String useOrgNum;  //所属金蝶组织
    /**
     * The transfer person's id is an int, while the name and mobile that follow are strings. The
     * three are separate keys, with no check that they describe one user.
     */
    @JSONField(name = "StationAreaUserID")
    private int stationAreaUserID;  //调区人员ID
    @JSONField(name = "StationAreaUserName")
    private String stationAreaUserName;  //调区人员姓名
    @JSONField(name = "StationAreaUserMobile")
    private String stationAreaUserMobile;  //调区人员电话
    @JSONField(name = "OrderID")
    private int orderID;  //调区单ID
    /**
     * Kept as the string the server sends, with no parsing.
     */
    @JSONField(name = "KingdeeNum")
    private String kingdeeNum;  //金蝶单号
    @JSONField(name = "Mark")
    private String mark;  //说明

    /**
     * Inputer and AddTime are raw strings. AddTime is not parsed into a date here, so any ordering
     * or formatting happens in the caller.
     */
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;


    /**
     * The accessors below only read or replace the field, and the setters accept any value,
     * including 0 or null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getDepID() {
        return depID;
    }

    public void setDepID(int depID) {
        this.depID = depID;
    }

    public String getUseOrgNum() {
        return useOrgNum;
    }

    public void setUseOrgNum(String useOrgNum) {
        this.useOrgNum = useOrgNum;
    }

    public int getStationAreaUserID() {
        return stationAreaUserID;
    }

    public void setStationAreaUserID(int stationAreaUserID) {
        this.stationAreaUserID = stationAreaUserID;
    }

    public String getStationAreaUserName() {
        return stationAreaUserName;
    }

    public void setStationAreaUserName(String stationAreaUserName) {
        this.stationAreaUserName = stationAreaUserName;
    }

    public String getStationAreaUserMobile() {
        return stationAreaUserMobile;
    }

    public void setStationAreaUserMobile(String stationAreaUserMobile) {
        this.stationAreaUserMobile = stationAreaUserMobile;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getKingdeeNum() {
        return kingdeeNum;
    }

    public void setKingdeeNum(String kingdeeNum) {
        this.kingdeeNum = kingdeeNum;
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
