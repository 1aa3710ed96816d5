/*
 * Computes the first day of the current month or year and the first day of the next one, as
 * yyyy-MM-dd strings from the device calendar.
 */
package com.jalvonor.smartclient.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期范围工具
 */
public class DateUtils {

	/**
	 * 本月或本年的起止日期 {开始, 结束}，格式 yyyy-MM-dd。
	 * 结束日期不含在内：本月为下月1日，本年为明年1月1日（与近7天、近14天以明天为结束一致）。
	 *
	 * @param type "month" 或 "year"
	 */
	public static String[] getDate(String type) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		// The day is set to 1 before adding, so the end date never clamps. Any type other than
		// "year" keeps the month field: mid-March gives March 1 to April 1.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int field = Calendar.MONTH;
		if ("year".equals(type)) {
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
			field = Calendar.YEAR;
		}
		String start = format.format(calendar.getTime());
		calendar.add(field, 1);
		return new String[] { start, format.format(calendar.getTime()) };
	}
}
