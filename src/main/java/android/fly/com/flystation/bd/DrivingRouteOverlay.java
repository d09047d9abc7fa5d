/*
 * Turns a Baidu driving route result into map overlays. setData stores the route and addToMap
 * draws from it: the way points of all steps become one polyline, and text labels mark the start
 * and end nodes. Calling addToMap before setData, or with a null map, draws nothing. Nothing here
 * removes overlays it has already added, so a second addToMap call adds another full set.
 */
package android.fly.com.flystation.bd;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: the line through every step's way points, with "起" and "终"
 * marks at its two ends. setData gives the route, addToMap draws it.
 */
public class DrivingRouteOverlay {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        // Points are appended step by step in route order, so the route is drawn as one line; a
        // step with no way points adds nothing.
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A line needs at least two points. With zero or one the line is left out, but the labels
        // below can still be drawn.
        if (points.size() >= 2) {
            mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(0xAA3A7BF6));
        }
        // Each label depends only on its own node and location, so a route missing one end still
        // gets the other label.
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            mBaiduMap.addOverlay(new TextOptions().position(mRouteLine.getStarting().getLocation())
                    .text("起").fontSize(32).fontColor(0xFFFFFFFF).bgColor(0xFF43A047));
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            mBaiduMap.addOverlay(new TextOptions().position(mRouteLine.getTerminal().getLocation())
                    .text("终").fontSize(32).fontColor(0xFFFFFFFF).bgColor(0xFFE53935));
        }
    }
}
