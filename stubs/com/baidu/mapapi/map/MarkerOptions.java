// Stand-in for the Baidu map SDK (com.baidu.mapapi): a marker overlay.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public boolean flat;
    public Point fixedScreenPosition;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions fixedScreenPosition(Point point) {
        this.fixedScreenPosition = point;
        return this;
    }
}
