// Stand-in for the AMap location SDK (com.amap.api.location), which is not served here.
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果：Android 给出的位置，加上 Geocoder 查到的地址
 */
public class AMapLocation extends Location {
	String address = "";
	String province = "";
	String city = "";
	String district = "";

	AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
