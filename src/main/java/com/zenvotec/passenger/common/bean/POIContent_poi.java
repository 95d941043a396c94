/*
 * Immutable Serializable place passed between screens as an Intent extra; FromAddressActivity
 * builds one from a geocoder match, and only the title, snippet and coordinates have getters.
 */
package com.zenvotec.passenger.common.bean;

import java.io.Serializable;

/**
 * 地点：名称、地址和高德坐标
 */
public class POIContent_poi implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int kind;
	private String type;
	private String title;
	private String snippet;
	private double latitude;
	private double longitude;

	public POIContent_poi(int id, int kind, String type, String title,
			String snippet, double latitude, double longitude) {
		this.id = id;
		this.kind = kind;
		this.type = type;
		this.title = title;
		this.snippet = snippet;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
