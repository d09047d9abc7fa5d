// Stand-in for the Baidu search SDK (com.baidu.mapapi.search).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeOption {
}
