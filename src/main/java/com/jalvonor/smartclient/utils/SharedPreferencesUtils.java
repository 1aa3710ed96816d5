/*
 * Reads and writes string settings in one private preferences file and commits each write
 * synchronously. Every getter goes through getData, so a missing key reads as an empty string.
 */
package com.jalvonor.smartclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 本地配置：所有键保存在同一个文件里，get 与 getData 读取 setData 所写的同一份数据
 */
public class SharedPreferencesUtils {
	private static final String NAME = "smartclient";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 写入字符串；null 表示清除该键 */
	public static void setData(Context context, String key, String value) {
		if (value == null) {
			// Removing the key, rather than storing null, makes later reads return the empty
			// default.
			sp(context).edit().remove(key).commit();
		} else {
			sp(context).edit().putString(key, value).commit();
		}
	}

	public static String getData(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static String get(Context context, String key) {
		return getData(context, key);
	}

	/** 以整数读取；未设置或不是数字时为 0 */
	public static int getsum(Context context, String key) {
		String value = getData(context, key);
		// isDigitsOnly is true for an empty string, so the length check is what turns an unset key
		// into 0. "42" gives 42, while "-3" and "4.5" give 0.
		return TextUtils.isDigitsOnly(value) && value.length() > 0 ? Integer.parseInt(value) : 0;
	}
}
