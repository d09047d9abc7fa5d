/*
 * Holds one search result place. Its address is split into province, city, district and street,
 * alongside a name, a full address, a distance and, optionally, a latitude and longitude. It is
 * built through one of two constructors and read through getters. Unlike the data classes beside
 * it, none of its fields carries a fastjson annotation.
 */
package android.fly.com.flystation.data.baidu;

/**
 * A place found by the map search, with the parts of its address, its distance and its position.
 */
public class PoiInfoBean {
    private String province;
    private String city;
    private String district;
    private String street;
    private String name;
    private String address;
    /**
     * Distance is an int whose unit this class does not fix.
     */
    private int distance;
    private double latitude;
    private double longitude;

    /**
     * This constructor leaves latitude and longitude at 0.0, which looks the same as a real
     * position at 0,0, so code that needs a position should build through the nine-argument
     * constructor.
     */
    public PoiInfoBean(String province, String city, String district, String street, String name, String address, int distance) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.name = name;
        this.address = address;
        this.distance = distance;
    }

    /**
     * Same as the seven-argument constructor plus the position; latitude comes before longitude,
     * and both are doubles, so swapping them at a call site compiles unnoticed.
     */
    public PoiInfoBean(String province, String city, String district, String street, String name, String address, int distance, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
