// Stand-in for the AMap SDK's map (a native renderer): keeps camera, markers, listeners and settings, draws nothing.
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

	// The camera starts over the centre of Xiamen.
	private volatile LatLng target = new LatLng(24.4798, 118.0894);
	private volatile float zoom = 10f;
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
		return new CameraPosition(target, zoom, 0f, bearing);
	}

	// Applies the update, then reports onCameraChange and onCameraChangeFinish.
	public void moveCamera(CameraUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(3f, Math.min(20f, update.zoom));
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

	// The markers now on the map, bottom first.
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

	// Read by Marker.showInfoWindow.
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

	// A new source replaces an active one: the old is deactivated, the new activated.
	public void setLocationSource(LocationSource source) {
		deactivateSource();
		locationSource = source;
		setMyLocationEnabled(myLocationEnabled);
	}

	// As the real map: enabling the location layer activates the source, disabling deactivates it.
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (!enabled) {
			deactivateSource();
		} else if (activeSource == null && locationSource != null) {
			activeSource = locationSource;
			activeSource.activate(myLocationListener);
		}
	}

	private void deactivateSource() {
		if (activeSource != null) {
			LocationSource old = activeSource;
			activeSource = null;
			old.deactivate();
		}
	}

	void restoreCamera(LatLng savedTarget, float savedZoom, float savedBearing) {
		target = savedTarget;
		zoom = savedZoom;
		bearing = savedBearing;
	}
}
