// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here.
package com.amap.api.services.core;

/**
 * 一个搜索到的地点：名称、街道（snippet）、省、市、区县和经纬度
 */
public class PoiItem {
	private final String title;
	private final String snippet;
	private final String provinceName;
	private final String cityName;
	private final String adName;
	private final LatLonPoint latLonPoint;

	/**
	 * AMap's PoiItem is built from an id, a point, a title and a snippet; this one takes the
	 * region names directly.
	 */
	public PoiItem(String title, String snippet, String provinceName, String cityName, String adName,
			LatLonPoint latLonPoint) {
		this.title = title;
		this.snippet = snippet;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
