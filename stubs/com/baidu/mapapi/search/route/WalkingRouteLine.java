// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): one walking route (never produced: searches find none).
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
}
