// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a POI detail result (never produced).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
