// Stand-in for the AMap SDK's cycling route result; only in RouteSearch.OnRouteSearchListener's signature.
package com.amap.api.services.route;

public class RideRouteResult {
}
