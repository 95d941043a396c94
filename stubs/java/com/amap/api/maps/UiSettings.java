// Stand-in for the AMap SDK's map controls settings: the flags are kept, no controls are drawn.
package com.amap.api.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled;
	private boolean scaleControlsEnabled;
	private boolean myLocationButtonEnabled;
	private boolean gestureScaleByMapCenter;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setGestureScaleByMapCenter(boolean enabled) {
		gestureScaleByMapCenter = enabled;
	}
}
