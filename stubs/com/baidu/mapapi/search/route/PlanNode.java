// Stand-in for the Baidu search SDK (com.baidu.mapapi.search).
package com.baidu.mapapi.search.route;

public class PlanNode {
}
