// Stand-in for the AMap SDK's map view (a native renderer): a FrameLayout owning one AMap; the camera survives a restart.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState == null ? null
				: savedInstanceState.getDoubleArray(STATE_CAMERA);
		if (camera != null && camera.length == 4) {
			map.restoreCamera(new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3]);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	// Turns the location layer off, so the location source is deactivated.
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition position = map.getCameraPosition();
		outState.putDoubleArray(STATE_CAMERA, new double[] { position.target.latitude,
				position.target.longitude, position.zoom, position.bearing });
	}
}
