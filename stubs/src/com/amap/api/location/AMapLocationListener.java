// Stand-in for the AMap location SDK (com.amap.api.location), which is not served here.
package com.amap.api.location;

/**
 * 定位结果回调，在主线程上调用
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
