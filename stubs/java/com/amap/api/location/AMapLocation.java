// Stand-in for the AMap SDK's location fix: an android.location.Location with an error code
// (0 for a real fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final int errorCode;

	/** A copy of a fix from Android's LocationManager; error code 0. */
	public AMapLocation(Location fix) {
		super(fix);
		this.errorCode = 0;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
