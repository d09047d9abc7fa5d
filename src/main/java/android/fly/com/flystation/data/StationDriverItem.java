/*
 * Describes one driver assigned to a line and company, parsed from or serialized to JSON by
 * fastjson through the @JSONField key names. Line and company ids are ints and the driver id is a
 * string. The accessors simply read and write each field.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 配置的司机
 */
public class StationDriverItem {
    @JSONField(name = "TransLineID")
    private int transLineID;  //组别ID
    @JSONField(name = "TransLineName")
    private String transLineName;
    @JSONField(name = "CompanyID")
    private int companyID;  //公司ID
    @JSONField(name = "CompanyName")
    private String companyName;

    /**
     * The driver id is text, unlike the int line and company ids above, so comparing it with
     * numeric ids needs a conversion by the caller.
     */
    @JSONField(name = "TruckUserID")
    private String truckUserID;  //司机ID
    @JSONField(name = "TruckUserName")
    private String truckUserName;  //司机姓名
    @JSONField(name = "TruckUserMobile")
    private String truckUserMobile;  //司机电话

    /**
     * Accessors pass values through unchanged, and unset text fields return null.
     */
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getTransLineName() {
        return transLineName;
    }

    public void setTransLineName(String transLineName) {
        this.transLineName = transLineName;
    }

    public int getTransLineID() {
        return transLineID;
    }

    public void setTransLineID(int transLineID) {
        this.transLineID = transLineID;
    }

    public String getTruckUserID() {
        return truckUserID;
    }

    public void setTruckUserID(String truckUserID) {
        this.truckUserID = truckUserID;
    }

    public String getTruckUserName() {
        return truckUserName;
    }

    public void setTruckUserName(String truckUserName) {
        this.truckUserName = truckUserName;
    }

    public String getTruckUserMobile() {
        return truckUserMobile;
    }

    public void setTruckUserMobile(String truckUserMobile) {
        this.truckUserMobile = truckUserMobile;
    }
}
