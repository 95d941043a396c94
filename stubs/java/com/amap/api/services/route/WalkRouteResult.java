// Stand-in for the AMap SDK's walking route result; only in RouteSearch.OnRouteSearchListener's signature.
package com.amap.api.services.route;

public class WalkRouteResult {
}
