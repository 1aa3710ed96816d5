// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地理编码结果里的一个地址：应用只在没有调用的 processMapResult 里读它
 */
public class GeocodeAddress {
	private LatLonPoint latLonPoint;
	private String formatAddress;

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
