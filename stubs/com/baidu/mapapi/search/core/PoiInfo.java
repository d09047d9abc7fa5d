// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    private String name;
    private String address;
    private String province;
    private String city;
    private String area;
    private int distance;
    private LatLng location;

    public PoiInfo(String name, String address, String province, String city, String area, int distance, LatLng location) {
        this.name = name;
        this.address = address;
        this.province = province;
        this.city = city;
        this.area = area;
        this.distance = distance;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public int getDistance() {
        return distance;
    }

    public LatLng getLocation() {
        return location;
    }
}
