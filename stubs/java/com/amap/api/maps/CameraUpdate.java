// Stand-in for the AMap SDK's camera change: a new zoom or a new target, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target; // null when the target stays
	final float zoom; // NaN when the zoom stays

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
