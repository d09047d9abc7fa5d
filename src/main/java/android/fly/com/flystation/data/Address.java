/*
 * Holds one address read from JSON by fastjson. Each @JSONField maps a capitalised key to a field,
 * such as "City" to city. The getters and setters do no checking, and a key missing from the JSON
 * leaves its field null.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Address {
    /**
     * Details, address, city, district and province are kept as separate strings; nothing here
     * joins them into one line.
     */
    @JSONField(name = "Details")
    private String details;
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "District")
    private String district;
    @JSONField(name = "Province")
    private String province;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}
