/*
 * Converts points between the GCJ-02 system used by the client maps and WGS-84 used by the server.
 * s2c applies the offset directly from polynomial and sine terms. c2s has no closed form, so it
 * calls s2c repeatedly and corrects its guess by how far s2c lands from the target. Neither method
 * keeps state, so one instance can serve any caller.
 */
package com.zenvotec.passenger.common.util;

/**
 * 坐标转换：客户端地图使用GCJ-02，服务器使用GPS(WGS-84)。按公开的GCJ-02偏移公式计算，中国境外不偏移。
 */
public class CoordinateConverter {
	/**
	 * Ellipsoid constants of the offset formula. A scales both radius terms in s2c, and EE sets
	 * how those radii change with latitude.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * 客户端(GCJ-02)转服务器(WGS-84)：反复逼近，使 s2c(结果) 与输入一致
	 */
	public PointDouble c2s(PointDouble gcj) {
		double lat = gcj.getLat();
		double lon = gcj.getLon();
		// Runs three correction passes, starting from the GCJ-02 point itself, and each pass moves
		// the guess by the remaining error. A point outside the box gets zero shift and comes back
		// unchanged.
		for (int i = 0; i < 3; i++) {
			PointDouble shifted = s2c(new PointDouble(lat, lon));
			lat -= shifted.getLat() - gcj.getLat();
			lon -= shifted.getLon() - gcj.getLon();
		}
		return new PointDouble(lat, lon);
	}

	/**
	 * 服务器(WGS-84)转客户端(GCJ-02)
	 */
	public PointDouble s2c(PointDouble wgs) {
		double lat = wgs.getLat();
		double lon = wgs.getLon();
		// The rectangular box test runs on the given point. Points exactly on the limit values
		// count as inside and are shifted.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new PointDouble(lat, lon);
		}
		// The terms are taken relative to 105°E, 35°N. The next steps turn them into degrees using
		// the radii at this latitude, so the longitude shift grows as cos(latitude) shrinks.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new PointDouble(lat + dLat, lon + dLon);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
				+ 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
