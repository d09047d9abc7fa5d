package android.fly.com.flystation.data.baidu;

import com.alibaba.fastjson.annotation.JSONField;

public class PoiInfoBean {
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "City")
    private String city;
    @JSONField(name = "Distance")
    private String distance;
    @JSONField(name = "District")
    private String district;
    @JSONField(name = "Latitude")
    private String latitude;
    @JSONField(name = "Longitude")
    private String longitude;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Province")
    private String province;
    @JSONField(name = "Street")
    private String street;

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

}
