// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a reverse-geocoding request.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * This stub ignores the value, while the SDK sends it with the request to pick the format of
     * the address data returned.
     */
    public ReverseGeoCodeOption newVersion(int newVersion) {
        return this;
    }

    /**
     * Ignored here; the SDK uses it as the radius around the location within which places are
     * returned.
     */
    public ReverseGeoCodeOption radius(int radius) {
        return this;
    }
}
