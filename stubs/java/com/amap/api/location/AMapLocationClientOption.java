// Stand-in for the AMap SDK's location settings; AMapLocationClient reads the interval and the once-only flag.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean needAddress = true;
	boolean onceLocation;
	long interval = 2000;
	long httpTimeOut = 30000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean need) {
		needAddress = need;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	// Milliseconds between fixes.
	public AMapLocationClientOption setInterval(long millis) {
		interval = millis;
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long millis) {
		httpTimeOut = millis;
		return this;
	}
}
