// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a geocoding result (never produced).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
