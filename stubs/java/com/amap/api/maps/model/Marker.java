// Stand-in for the AMap SDK's marker: keeps its state and stays in the map's list until remove(); moved from any thread.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Marker {
	private final AMap map;
	private final List<Marker> onMap;
	private volatile LatLng position;
	private volatile float rotateAngle;
	private volatile String title;
	private volatile String snippet;
	private volatile Object object;
	private volatile View infoWindow;

	// Made by AMap.addMarker, which passes its own live list of markers.
	public Marker(AMap map, List<Marker> onMap, MarkerOptions options) {
		this.map = map;
		this.onMap = onMap;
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

	public void setTitle(String title) {
		this.title = title;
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

	// Nothing hides a marker here.
	public boolean isVisible() {
		return true;
	}

	// Draws this marker above the others: it moves to the end of the map's list.
	public void setToTop() {
		synchronized (onMap) {
			if (onMap.remove(this)) {
				onMap.add(this);
			}
		}
	}

	// Asks the map's adapter for the window: getInfoWindow first, then getInfoContents.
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
