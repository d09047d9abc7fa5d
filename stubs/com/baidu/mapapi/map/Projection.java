// Stand-in for the Baidu map SDK (com.baidu.mapapi): screen position of a point on the map, on a
// flat projection centred on the map's target (256 px per 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapView view;
    private final MapStatus status;

    Projection(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    public Point toScreenLocation(LatLng latLng) {
        // Latitude scales linearly here, like longitude, unlike the SDK's Mercator map, which
        // stretches it away from the equator.
        double pxPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        LatLng centre = status.target != null ? status.target : latLng;
        return new Point((int) (view.getWidth() / 2 + (latLng.longitude - centre.longitude) * pxPerDegree),
                (int) (view.getHeight() / 2 - (latLng.latitude - centre.latitude) * pxPerDegree));
    }
}
