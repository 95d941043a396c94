// Stand-in for the AMap SDK's drive route result: the query asked, its paths and the expected taxi fare in yuan.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
	private final RouteSearch.DriveRouteQuery query;
	private final List<DrivePath> paths;
	private final float taxiCost;

	DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths, float taxiCost) {
		this.query = query;
		this.paths = paths;
		this.taxiCost = taxiCost;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

	// The very query object that was passed to calculateDriveRouteAsyn.
	public RouteSearch.DriveRouteQuery getDriveQuery() {
		return query;
	}

	public float getTaxiCost() {
		return taxiCost;
	}
}
