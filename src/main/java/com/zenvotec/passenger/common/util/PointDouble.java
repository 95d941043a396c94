/*
 * Holds one latitude/longitude pair, set once by the constructor and read through getters.
 */
package com.zenvotec.passenger.common.util;

/**
 * 经纬度坐标点
 */
public class PointDouble {
	private double lat;
	private double lon;

	public PointDouble(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
