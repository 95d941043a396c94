// Stand-in for the AMap SDK's forward geocoding answer: one place that matches the name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final String formatAddress;
	private final String district;
	private final String city;
	private final LatLonPoint latLonPoint;

	GeocodeAddress(String formatAddress, String district, String city, LatLonPoint latLonPoint) {
		this.formatAddress = formatAddress;
		this.district = district;
		this.city = city;
		this.latLonPoint = latLonPoint;
	}

	// The place's name.
	public String getFormatAddress() {
		return formatAddress;
	}

	// The place's address line.
	public String getDistrict() {
		return district;
	}

	public String getCity() {
		return city;
	}

	// GCJ-02.
	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
