/*
 * Holds one row with an add time, a member's name and mobile, the goods name and an address split
 * into province, city, district and a separate Address field, all Strings mapped from JSON by
 * fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberLostItem {
    /**
     * AddTime is a String, so ordering rows by time means parsing it.
     */
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * Address is kept apart from Province, City and District, so code that shows a full address
     * must join them itself, in the order it needs, and skip nulls from absent keys.
     */
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "District")
    private String district;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    @JSONField(name = "Province")
    private String province;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}
