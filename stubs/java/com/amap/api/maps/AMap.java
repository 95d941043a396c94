// Stand-in for the AMap SDK's map: the real one is a native renderer that can't run on a JVM. This
// one keeps the camera, the markers, the listeners and the settings, applies camera updates, and
// drives its LocationSource as the real map does (activate when the location layer is enabled,
// deactivate when it is disabled). Nothing is drawn.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 20f;

	// The camera starts over the centre of Xiamen.
	private volatile LatLng target = new LatLng(24.4798, 118.0894);
	private volatile float zoom = 10f;
	private volatile float tilt = 0f;
	private volatile float bearing = 0f;

	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private MyLocationStyle myLocationStyle;
	private float myLocationRotateAngle;
	private int myLocationType;
	private int pointToCenterX;
	private int pointToCenterY;

	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private volatile InfoWindowAdapter infoWindowAdapter;

	private LocationSource locationSource;
	private LocationSource activeSource;
	private boolean myLocationEnabled;
	private volatile Location myLocation;
	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location == null ? null : new Location(location);
				}
			};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom, tilt, bearing);
	}

	/** Applies the update, then reports the new position: onCameraChange, onCameraChangeFinish. */
	public void moveCamera(CameraUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		if (update.target != null) {
			target = update.target;
		}
		OnCameraChangeListener listener = cameraChangeListener;
		if (listener != null) {
			CameraPosition position = getCameraPosition();
			listener.onCameraChange(position);
			listener.onCameraChangeFinish(position);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, markers, options);
		synchronized (markers) {
			markers.add(marker);
		}
		return marker;
	}

	/** The markers now on the map, bottom first (a marker put on top comes last). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Read by Marker.showInfoWindow. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setPointToCenter(int x, int y) {
		pointToCenterX = x;
		pointToCenterY = y;
	}

	/** A new source replaces an active one: the old is deactivated, the new activated. */
	public void setLocationSource(LocationSource source) {
		if (activeSource != null) {
			LocationSource old = activeSource;
			activeSource = null;
			old.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled) {
			activateSource();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateSource();
		} else if (activeSource != null) {
			LocationSource old = activeSource;
			activeSource = null;
			old.deactivate();
		}
	}

	private void activateSource() {
		if (activeSource == null && locationSource != null) {
			activeSource = locationSource;
			activeSource.activate(myLocationListener);
		}
	}

	void restoreCamera(LatLng savedTarget, float savedZoom, float savedBearing) {
		target = savedTarget;
		zoom = savedZoom;
		bearing = savedBearing;
	}
}
