// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索地点：用 android.location.Geocoder 按关键字查地址，结果在主线程交给
 * OnPoiSearchListener。rCode 1000 表示成功，其他值表示查询出错（没有地理编码服务、网络错误），这时结果为 null。
 */
public class PoiSearch {
	private static final String TAG = "PoiSearch";
	private static final int CODE_SUCCESS = 1000;
	private static final int CODE_ERROR = 1804;

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/**
	 * 查询条件：关键字、类别（Geocoder 不分类别，不用）、城市（空串表示全国），每页条数和页码（从 0 起）
	 */
	public static class Query {
		private final String query;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/**
		 * The category is dropped here, while AMap's search limits results to that POI type.
		 */
		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		if (TextUtils.isEmpty(query.query)) {
			deliver(new ArrayList<Address>(), CODE_ERROR);
			return;
		}
		// Here the city only becomes part of the geocoder's query text, while AMap limits the
		// search to that city. With city "Hangzhou" and query "park", the geocoder is asked for
		// "Hangzhou park".
		final String name = TextUtils.isEmpty(query.city) ? query.query : query.city + " " + query.query;
		final int max = (query.pageNum + 1) * query.pageSize;
		final Geocoder geocoder = new Geocoder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					deliver(addresses, CODE_SUCCESS);
				}

				@Override
				public void onError(String errorMessage) {
					Log.e(TAG, "geocoder: " + errorMessage);
					deliver(new ArrayList<Address>(), CODE_ERROR);
				}
			});
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						deliver(geocoder.getFromLocationName(name, max), CODE_SUCCESS);
					} catch (IOException e) {
						Log.e(TAG, "geocoder", e);
						deliver(new ArrayList<Address>(), CODE_ERROR);
					}
				}
			}).start();
		}
	}

	private void deliver(List<Address> addresses, final int rCode) {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; addresses != null && i < addresses.size(); i++) {
			Address a = addresses.get(i);
			if (a.hasLatitude() && a.hasLongitude()) {
				String street = a.getThoroughfare() != null ? a.getThoroughfare() : a.getFeatureName();
				pois.add(new PoiItem(text(a.getFeatureName()), text(street), text(a.getAdminArea()),
						text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea()),
						text(a.getSubLocality()), new LatLonPoint(a.getLatitude(), a.getLongitude())));
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(rCode == CODE_SUCCESS ? new PoiResult(pois) : null, rCode);
				}
			}
		});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
