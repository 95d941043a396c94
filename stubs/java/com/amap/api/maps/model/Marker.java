// Stand-in for the AMap SDK's marker: a point on the map with an icon, a rotation and an info
// window. The real one is drawn by the native renderer; this one keeps its state, and the map
// lists it (AMap.getMapScreenMarkers) until remove(). Callers move markers from background
// threads, so the state is volatile and the map's list is changed under its lock.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Marker {

	private final AMap map;
	private final List<Marker> onMap;
	private final MarkerOptions options;
	private volatile LatLng position;
	private volatile float rotateAngle;
	private volatile String title;
	private volatile String snippet;
	private volatile Object object;
	private volatile boolean visible = true;
	private volatile View infoWindow;

	/** Made by AMap.addMarker, which passes its own live list of markers. */
	public Marker(AMap map, List<Marker> onMap, MarkerOptions options) {
		this.map = map;
		this.onMap = onMap;
		this.options = options;
		this.position = options.position;
		this.rotateAngle = options.rotateAngle;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Draws this marker above the others: it moves to the end of the map's list. */
	public void setToTop() {
		synchronized (onMap) {
			if (onMap.remove(this)) {
				onMap.add(this);
			}
		}
	}

	/** Asks the map's adapter for the window: getInfoWindow first, then getInfoContents. */
	public void showInfoWindow() {
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		View view = null;
		if (adapter != null) {
			view = adapter.getInfoWindow(this);
			if (view == null) {
				view = adapter.getInfoContents(this);
			}
		}
		infoWindow = view;
	}

	public void remove() {
		synchronized (onMap) {
			onMap.remove(this);
		}
		infoWindow = null;
	}
}
