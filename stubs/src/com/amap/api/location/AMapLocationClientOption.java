// Stand-in for the AMap location SDK (com.amap.api.location), which is not served here.
package com.amap.api.location;

/**
 * 定位参数。Android 的 LocationManager 用得上的是：间隔、是否只定位一次、是否用缓存位置、是否要地址；
 * 其余参数（模式、GPS 优先、超时、协议、传感器、WiFi 扫描）对它没有意义，只收下。
 */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP
	}

	long interval = 2000;
	boolean onceLocation = false;
	boolean needAddress = true;
	boolean locationCacheEnable = true;

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
		this.locationCacheEnable = locationCacheEnable;
		return this;
	}

	/**
	 * The mode is ignored here. In AMap it chooses between high-accuracy, battery-saving and
	 * device-only positioning.
	 */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long timeout) {
		return this;
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
		return this;
	}

	public AMapLocationClientOption setSensorEnable(boolean enable) {
		return this;
	}

	public AMapLocationClientOption setWifiScan(boolean wifiScan) {
		return this;
	}

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
	}
}
