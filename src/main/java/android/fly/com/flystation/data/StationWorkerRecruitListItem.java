/*
 * Represents one recruitment request read by fastjson. It records the province, city and district,
 * how many people are wanted, the expected wage and monthly delivery, when it was added, its
 * status and the reply text. Every value except Status is kept as text.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerRecruitListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "DealContent")
    private String dealContent;
    @JSONField(name = "District")
    private String district;
    /**
     * ExpectWage, MonthlyDelivery and RecruitNum are Strings, so they are shown as sent; sorting
     * or summing them needs parsing, and a missing key gives null.
     */
    @JSONField(name = "ExpectWage")
    private String expectWage;
    @JSONField(name = "MonthlyDelivery")
    private String monthlyDelivery;
    @JSONField(name = "Province")
    private String province;
    @JSONField(name = "RecruitNum")
    private String recruitNum;
    /**
     * Status is an int code with no named constants in this class; an absent key leaves it at 0.
     */
    @JSONField(name = "Status")
    private int status;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDealContent() {
        return dealContent;
    }

    public void setDealContent(String dealContent) {
        this.dealContent = dealContent;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getExpectWage() {
        return expectWage;
    }

    public void setExpectWage(String expectWage) {
        this.expectWage = expectWage;
    }

    public String getMonthlyDelivery() {
        return monthlyDelivery;
    }

    public void setMonthlyDelivery(String monthlyDelivery) {
        this.monthlyDelivery = monthlyDelivery;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
