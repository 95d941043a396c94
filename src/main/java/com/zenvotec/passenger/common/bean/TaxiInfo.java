/*
 * Mutable holder for one nearby vehicle's position, heading and vehicle id, filled and read
 * through plain setters and getters.
 */
package com.zenvotec.passenger.common.bean;

/**
 * 周边车辆：服务器坐标(乘以1E6的整数)、车头方向和车辆ID
 */
public class TaxiInfo {
	private int lat;
	private int lon;
	private int dir;
	private long vid;

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}
}
