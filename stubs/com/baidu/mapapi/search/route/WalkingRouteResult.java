// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a walking route answer; the
// stand-in's answers hold no routes.
package com.baidu.mapapi.search.route;

import java.util.List;

public class WalkingRouteResult {
    private List<WalkingRouteLine> routeLines;

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
