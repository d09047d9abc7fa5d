// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): an indoor POI result (never produced).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
