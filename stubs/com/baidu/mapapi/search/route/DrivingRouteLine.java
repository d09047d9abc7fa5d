// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): one driving route (never produced: searches find none).
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
