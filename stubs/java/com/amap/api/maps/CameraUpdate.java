// Stand-in for the AMap SDK's camera change: a new zoom, or a new target, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	/** Null when the target stays. */
	final LatLng target;
	/** NaN when the zoom stays. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
