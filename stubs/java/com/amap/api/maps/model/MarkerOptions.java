// Stand-in for the AMap SDK's marker builder: the options a new Marker starts from.
package com.amap.api.maps.model;

/**
 * Unlike the AMap SDK's MarkerOptions, this stub has no getters such as getPosition.
 */
public final class MarkerOptions {
	LatLng position;
	boolean draggable;
	BitmapDescriptor icon;
	boolean flat;
	float anchorU = 0.5f;
	float anchorV = 1.0f;
	float rotateAngle;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions rotateAngle(float angle) {
		this.rotateAngle = angle;
		return this;
	}
}
