/*
 * Describes one container location parsed from JSON: a text id, a name, a status code, and an
 * address split into province, city, district and street address. Each value passes through its
 * getter and setter unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationContainerItem {
    /**
     * The street address is stored apart from province, city and district, and nothing here joins
     * them, so building a full address line is left to the caller.
     */
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "District")
    private String district;
    /**
     * The id is a String here, so it is compared as text rather than as a number.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Province")
    private String province;
    /**
     * The status defaults to 0 when the key is missing; its values carry no meaning inside this
     * class.
     */
    @JSONField(name = "Status")
    private int status;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
