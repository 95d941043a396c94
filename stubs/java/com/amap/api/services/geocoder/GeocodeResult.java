// Stand-in for the AMap SDK's forward geocoding result: the query and the places that match it.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final GeocodeQuery query;
	private final List<GeocodeAddress> addresses;

	GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
		this.query = query;
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
