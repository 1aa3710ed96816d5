// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理编码结果：应用只在没有调用的 processMapResult 里读它
 */
public class GeocodeResult {
	private final List<GeocodeAddress> geocodeAddressList = new ArrayList<GeocodeAddress>();

	public List<GeocodeAddress> getGeocodeAddressList() {
		return geocodeAddressList;
	}
}
