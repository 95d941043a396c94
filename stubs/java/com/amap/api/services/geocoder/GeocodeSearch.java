// Stand-in for the AMap SDK's geocoder: the real one asks AMap's servers. This one answers from a
// small table of points of interest (GCJ-02) held here. Reverse: the entries within the query's
// radius (great-circle metres), nearest first, with the nearest one's city; with none in the
// radius, no points and the city of the nearest entry if it is within 50 km, else "". Forward: the
// entries whose title holds the text (in the query's city when one is given). Both answer code
// 1000, posted to the main looper as the real SDK answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final int CODE_OK = 1000;
	private static final double CITY_RANGE_METRES = 50000;

	private static final class Place {
		final String title;
		final String snippet;
		final String city;
		final double lat;
		final double lon;

		Place(String title, String snippet, String city, double lat, double lon) {
			this.title = title;
			this.snippet = snippet;
			this.city = city;
			this.lat = lat;
			this.lon = lon;
		}

		LatLonPoint point() {
			return new LatLonPoint(lat, lon);
		}

		double metresTo(double toLat, double toLon) {
			return greatCircleMetres(lat, lon, toLat, toLon);
		}
	}

	private static final Place[] PLACES = {
			new Place("厦门站", "思明区厦禾路900号", "厦门市", 24.4684, 118.1164),
			new Place("中山公园", "思明区公园南路", "厦门市", 24.4600, 118.0935),
			new Place("厦门大学", "思明区思明南路422号", "厦门市", 24.4375, 118.0968),
			new Place("万象城", "思明区湖滨南路", "厦门市", 24.4782, 118.1217),
			new Place("高崎机场", "湖里区高崎南五路", "厦门市", 24.5440, 118.1276),
			new Place("泉州海峡体育中心", "丰泽区东海大街", "泉州市", 24.8668, 118.6619),
			new Place("泉州东海泰禾广场", "丰泽区东海大街", "泉州市", 24.8803, 118.6684), };

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final double lat = query.point.getLatitude();
		final double lon = query.point.getLongitude();
		List<Place> byDistance = new ArrayList<Place>();
		Collections.addAll(byDistance, PLACES);
		Collections.sort(byDistance, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.metresTo(lat, lon), b.metresTo(lat, lon));
			}
		});
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place place : byDistance) {
			if (place.metresTo(lat, lon) <= query.radius) {
				pois.add(new PoiItem(place.title, place.snippet, place.point()));
			}
		}
		Place nearest = byDistance.get(0);
		String city = !pois.isEmpty() || nearest.metresTo(lat, lon) <= CITY_RANGE_METRES
				? nearest.city : "";
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(city, pois));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, CODE_OK);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		String text = query.locationName;
		String city = query.city == null ? "" : stripCity(query.city);
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (Place place : PLACES) {
			boolean inCity = city.isEmpty() || stripCity(place.city).equals(city);
			if (text != null && inCity && place.title.contains(text)) {
				found.add(new GeocodeAddress(place.title, place.snippet, place.city,
						place.point()));
			}
		}
		final GeocodeResult result = new GeocodeResult(query, found);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, CODE_OK);
				}
			}
		});
	}

	/** "厦门市" and "厦门" name the same city. */
	private static String stripCity(String city) {
		String trimmed = city.trim();
		return trimmed.endsWith("市") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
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
