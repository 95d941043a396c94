// Stand-in for the AMap SDK's location fix: an android.location.Location with error code 0.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location fix) {
		super(fix);
	}

	public int getErrorCode() {
		return 0;
	}
}
