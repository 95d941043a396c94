// Stand-in for the AMap SDK's geocoder (AMap's servers): answers from a small table of places (GCJ-02), code 1000 on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final class Place extends PoiItem {
		final String city;

		Place(String title, String snippet, String city, double lat, double lon) {
			super(title, snippet, new LatLonPoint(lat, lon));
			this.city = city;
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

	// The places within the radius, nearest first, and the nearest place's city if within 50 km (else "").
	public void getFromLocationAsyn(RegeocodeQuery query) {
		// The query's coordinate type is never read, so the point is always taken as GCJ-02; the
		// AMap SDK instead converts a point given as GPS before looking it up.
		final LatLonPoint point = query.point;
		List<Place> byDistance = new ArrayList<Place>(Arrays.asList(PLACES));
		Collections.sort(byDistance, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.getLatLonPoint().metresTo(point), b.getLatLonPoint().metresTo(point));
			}
		});
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place place : byDistance) {
			if (place.getLatLonPoint().metresTo(point) <= query.radius) {
				pois.add(place);
			}
		}
		Place nearest = byDistance.get(0);
		String city = nearest.getLatLonPoint().metresTo(point) <= Math.max(50000, query.radius) ? nearest.city : "";
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(city, pois));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 1000);
				}
			}
		});
	}

	// The places whose title holds the text, in the query's city when one is given.
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String text = query.locationName;
		String city = query.city == null ? "" : stripCity(query.city);
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (Place place : PLACES) {
			boolean inCity = city.isEmpty() || stripCity(place.city).equals(city);
			if (text != null && inCity && place.getTitle().contains(text)) {
				found.add(new GeocodeAddress(place.getTitle(), place.getSnippet(), place.city,
						place.getLatLonPoint()));
			}
		}
		final GeocodeResult result = new GeocodeResult(found);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, 1000);
				}
			}
		});
	}

	// "厦门市" and "厦门" name the same city.
	private static String stripCity(String city) {
		String trimmed = city.trim();
		return trimmed.endsWith("市") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
	}
}
