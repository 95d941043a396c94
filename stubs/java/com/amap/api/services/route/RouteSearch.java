// Stand-in for the AMap SDK's route planner (AMap's servers): one straight drive path at 30 km/h, fare 10 yuan for 3 km + 2 yuan/km; code 1000 on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		void onRideRouteSearched(RideRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final List<LatLonPoint> passedBy;
		private final List<List<LatLonPoint>> avoidPolygons;
		private final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedBy = passedBy;
			this.avoidPolygons = avoidPolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		// Only the two end points are read; the mode, passedBy points, avoidPolygons and avoidRoad
		// have no effect here, whereas AMap's planner routes by them.
		double metres = query.fromAndTo.from.metresTo(query.fromAndTo.to);
		long seconds = Math.round(metres / (30000.0 / 3600.0));
		double cost = 10.0 + Math.max(0, metres - 3000.0) / 1000.0 * 2.0;
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath((float) metres, seconds));
		final DriveRouteResult result = new DriveRouteResult(query, paths, (float) cost);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, 1000);
				}
			}
		});
	}
}
