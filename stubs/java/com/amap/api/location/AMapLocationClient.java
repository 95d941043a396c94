// Stand-in for the AMap SDK's location client: hands on Android's GPS fixes (under Robolectric, simulated ones).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager locationManager;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!started) {
				return;
			}
			if (option.onceLocation) {
				stopLocation();
			}
			AMapLocationListener target = listener;
			if (target != null) {
				target.onLocationChanged(new AMapLocation(location));
			}
		}

		// Abstract before API 29.
		@Override
		@SuppressWarnings("deprecation")
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	// Takes effect at the next startLocation().
	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option == null ? new AMapLocationClientOption() : option;
	}

	public void startLocation() {
		if (!started) {
			started = true;
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					Math.max(0, option.interval), 0f, gpsListener, Looper.getMainLooper());
		}
	}

	public void stopLocation() {
		if (started) {
			started = false;
			locationManager.removeUpdates(gpsListener);
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
