// Stand-in for the AMap SDK's location source: what the map asks for "my location" fixes. The map
// calls activate with a listener when its location layer is enabled and deactivate when it is not.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
