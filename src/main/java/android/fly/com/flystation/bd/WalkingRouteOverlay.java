/*
 * Turns a Baidu walking route result into map overlays, in the same way as the driving overlay:
 * setData stores the route and addToMap draws one polyline through the way points of all steps,
 * plus two labels. The end label shows the terminal name given to the constructor and falls back
 * to "终" when that name is null or empty. addToMap does nothing until both the map and the route
 * are set, and each call adds a new set of overlays.
 */
package android.fly.com.flystation.bd;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on the map: the line through every step's way points, a "起" mark at its
 * start and the station's name at its end. setData gives the route, addToMap draws it.
 */
public class WalkingRouteOverlay {

    private final BaiduMap mBaiduMap;
    /**
     * Fixed at construction; it is used only to label the end node.
     */
    private final String mTerminalName;
    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap, String terminalName) {
        mBaiduMap = baiduMap;
        mTerminalName = terminalName;
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        // All steps' way points go into one list in step order, and steps without way points are
        // skipped.
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // With fewer than two points no line is drawn, but the labels can still appear.
        if (points.size() >= 2) {
            mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(0xAA43A047));
        }
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            mBaiduMap.addOverlay(new TextOptions().position(mRouteLine.getStarting().getLocation())
                    .text("起").fontSize(32).fontColor(0xFFFFFFFF).bgColor(0xFF43A047));
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            // Example: with a terminal name of "" the label reads "终"; with a station's name the
            // label shows that name.
            String name = mTerminalName == null || mTerminalName.isEmpty() ? "终" : mTerminalName;
            mBaiduMap.addOverlay(new TextOptions().position(mRouteLine.getTerminal().getLocation())
                    .text(name).fontSize(32).fontColor(0xFFFFFFFF).bgColor(0xFFE53935));
        }
    }
}
