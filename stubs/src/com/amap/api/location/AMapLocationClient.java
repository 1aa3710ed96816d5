// Stand-in for the AMap location SDK (com.amap.api.location), which is not served here.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * 定位客户端：位置取自 Android 的 LocationManager（先用缓存的最近位置，否则等各定位源的更新），
 * 地址由 android.location.Geocoder 反查；结果在主线程交给 AMapLocationListener。
 */
public class AMapLocationClient {
	private static final String TAG = "AMapLocationClient";
	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started = false;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (option.onceLocation) {
				locationManager.removeUpdates(this);
			}
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		started = true;
		try {
			List<String> providers = locationManager.getProviders(true);
			if (option.locationCacheEnable) {
				Location last = null;
				for (String provider : providers) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null && (last == null || location.getTime() > last.getTime())) {
						last = location;
					}
				}
				if (last != null) {
					report(last);
					if (option.onceLocation) {
						return;
					}
				}
			}
			for (String provider : providers) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// A missing permission is only logged here, and the listener hears nothing. The AMap
			// SDK instead reports location failures through the listener as a result with a
			// nonzero error code.
			Log.e(TAG, "no location permission", e);
		}
	}

	public void stopLocation() {
		started = false;
		locationManager.removeUpdates(updates);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void report(Location location) {
		final AMapLocation result = new AMapLocation(location);
		if (!option.needAddress) {
			deliver(result);
			return;
		}
		final Geocoder geocoder = new Geocoder(context);
		final double la = location.getLatitude(), lo = location.getLongitude();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocation(la, lo, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					fillAddress(result, addresses);
					deliver(result);
				}

				@Override
				public void onError(String errorMessage) {
					Log.e(TAG, "geocoder: " + errorMessage);
					deliver(result);
				}
			});
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						fillAddress(result, geocoder.getFromLocation(la, lo, 1));
					} catch (IOException e) {
						Log.e(TAG, "geocoder", e);
					}
					deliver(result);
				}
			}).start();
		}
	}

	private static void fillAddress(AMapLocation result, List<Address> addresses) {
		if (addresses == null || addresses.isEmpty()) {
			return;
		}
		Address a = addresses.get(0);
		result.address = text(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
		result.province = text(a.getAdminArea());
		result.city = text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
		result.district = text(a.getSubLocality());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private void deliver(final AMapLocation result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(result);
				}
			}
		});
	}
}
