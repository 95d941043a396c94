// Stand-in for the AMap SDK's route planner: the real one asks AMap's servers. This one computes a
// single drive path from the two points: the great-circle distance in metres, a duration at a
// fixed average city speed of 30 km/h, and a taxi fare of 10 yuan covering the first 3 km plus
// 2 yuan per km after them. It answers code 1000, posted to the main looper as the real SDK
// answers on the main thread.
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

	private static final int CODE_OK = 1000;
	private static final double SPEED_METRES_PER_SECOND = 30000.0 / 3600.0;
	private static final double FLAG_FALL_YUAN = 10.0;
	private static final double FLAG_FALL_METRES = 3000.0;
	private static final double YUAN_PER_KM = 2.0;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		double metres = greatCircleMetres(from.getLatitude(), from.getLongitude(),
				to.getLatitude(), to.getLongitude());
		long seconds = Math.round(metres / SPEED_METRES_PER_SECOND);
		double cost = FLAG_FALL_YUAN
				+ Math.max(0, metres - FLAG_FALL_METRES) / 1000.0 * YUAN_PER_KM;
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath((float) metres, seconds));
		final DriveRouteResult result = new DriveRouteResult(query, paths, (float) cost);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, CODE_OK);
				}
			}
		});
	}

	/** Haversine distance on a sphere of radius 6371 km. */
	private static double greatCircleMetres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
