// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a driving route answer; the
// stand-in's answers hold no routes.
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {
    private List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
