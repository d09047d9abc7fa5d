// Stand-in for the Baidu location SDK (com.baidu.location): one location fix.
package com.baidu.location;

/**
 * Each value starts at zero or null and changes only through its setter; nothing here finds a
 * location, whereas the SDK's LocationClient hands over fixes it has filled in.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private int locType;
    private float radius;
    private float direction;
    private String coorType;
    private String addrStr;
    private String city;
    private String locationDescribe;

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

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }
}
