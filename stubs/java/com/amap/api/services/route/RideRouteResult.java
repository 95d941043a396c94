// Stand-in for the AMap SDK's cycling route result. The app plans drive routes only, so nothing
// produces this; it exists for RouteSearch.OnRouteSearchListener's signature.
package com.amap.api.services.route;

public class RideRouteResult {
}
