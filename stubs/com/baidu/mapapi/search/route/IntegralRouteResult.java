// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a route result of a kind the app never asks for.
package com.baidu.mapapi.search.route;

public class IntegralRouteResult {
}
