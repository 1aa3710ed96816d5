/*
 * Moves a date string one day forward when isright is true, or one day back otherwise. The
 * separator is "-" when isgang is true and "/" when it is false. Month lengths come from two lists
 * of month numbers plus a leap-year test for February. The result is zero-padded as year, month,
 * day. Callers should pass isdan as false: when it is true, dates in 30-day months come back
 * unchanged.
 */
package com.jalvonor.smartclient.utils;

import java.util.ArrayList;
import java.util.List;

public class tools {

	public static String getdta(boolean isright, boolean isdan, String data,
			boolean isgang) {
		String year;
		String mouth;
		String day;
		if (isgang)// 取得时间。
		{
			// The input must have three numeric fields. Fewer fields throw
			// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
			year = data.split("-")[0];
			mouth = data.split("-")[1];
			day = data.split("-")[2];
		} else {
			year = data.split("/")[0];
			mouth = data.split("/")[1];
			day = data.split("/")[2];
		}
		int yearx = Integer.parseInt(year);
		int moutnx = Integer.parseInt(mouth);
		int dayx = Integer.parseInt(day);
		List<String> months31 = new ArrayList<String>();// 31天数据的单数。

		months31.add("1");
		months31.add("3");
		months31.add("5");
		months31.add("7");
		months31.add("8");
		months31.add("10");
		months31.add("12");
		List<String> months30 = new ArrayList<String>();// 30天天的数据。

		months30.add("4");
		months30.add("6");
		months30.add("9");
		months30.add("11");
		// Going back from 1/1 of year Y gives 12/31 of Y-1; this is the only place the year
		// decreases.
		if (moutnx == 1 && dayx == 1 && !isright) {
			moutnx = 12;
			yearx = yearx - 1;
			dayx = 31;
		} else if (moutnx == 2)// 算出2月份的东西。
		{
			// Going forward from February 29 gives March 1, and going back gives February 28.
			if (dayx == 29) {
				if (isright) {
					moutnx += 1;
					dayx = 1;
				} else {
					dayx -= 1;
				}
			} else if (dayx == 28) {
				// Gregorian rule: for example, 2000 is a leap year but 1900 is not. It decides
				// whether February 28 moves forward to the 29th or to March 1.
				if ((yearx % 4 == 0 && yearx % 100 != 0) || yearx % 400 == 0)// 闰年
				{
					if (isright)
						dayx += 1;
					else
						dayx -= 1;
				} else {
					if (isright) {
						moutnx += 1;
						dayx = 1;
					} else {
						dayx -= 1;
					}
				}
			} else if (dayx == 1) {
				if (isright) {
					dayx++;
				} else {
					moutnx -= 1;
					dayx = 31;
				}
			} else if (isright) {
				dayx++;
			} else {
				dayx--;
			}
		} else {
			for (int i = 0; i < months31.size(); i++) {// 31天的最后一天。
				if (moutnx == Integer.parseInt(months31.get(i)))// 对31天时间进行判断。
				{
					// Going forward from the 31st starts the next month, and December 31 rolls
					// over to January 1 of the next year.
					if (dayx == 31) {// 当天数为31时。
						if (isright)// 当向右算时。
						{
							moutnx += 1;
							dayx = 1;
							if (moutnx == 13) { moutnx = 1; yearx += 1; }
						} else {// 向左算时。天减一天。
							dayx -= 1;
						}
					} else if (dayx == 1 && moutnx != 1) {// 当天数为1时，进行特殊处理。
						if (!isright)// 向左算时。将减去一个月。
						{
							moutnx -= 1;
							if (moutnx == 2)// 闰年有29天，计算前面多少天。
							{
								if ((yearx % 4 == 0 && yearx % 100 != 0) || yearx % 400 == 0)// 闰年
								{
									dayx = 29;
								} else {
									dayx = 28;
								}
							}

							// For any month other than February, exactly one of the two lists
							// matches and sets that month's last day.
							for (int k = 0; k < months31.size(); k++) {
								if (moutnx == Integer.parseInt(months31.get(k))) {
									dayx = 31;
								}
							}

							for (int k = 0; k < months30.size(); k++) {
								if (moutnx == Integer.parseInt(months30.get(k))) {
									dayx = 30;
								}
							}
						} else {// 向右时。按正常放式算。
							dayx += 1;
						}
					} else {
						if (isright)
							dayx++;
						else
							dayx--;
					}
					// Marks the month as a 31-day month so the 30-day loop below is skipped.
					isdan = true;
					break;
				}
			}

			if (isdan == false) {
				for (int i = 0; i < months30.size(); i++) {// 30天的。
					if (moutnx == Integer.parseInt(months30.get(i))) {
						if (dayx == 30) {
							if (isright) {
								// Going forward from the 30th starts the next month. No year
								// change is needed, because November is the last 30-day month.
								dayx = 1;
								moutnx += 1;
							} else {
								dayx -= 1;
							}
						} else if (dayx == 1)// 当天数为1时，进行特殊处理。
						{
							if (isright) {
								dayx++;
							} else {// 向左算时。将减去一个月。
								moutnx -= 1;
								dayx = 31;// 30天月份的前一个月都是31天。
							}
						} else if (isright) {
							dayx++;
						} else {
							dayx--;
						}
					}
				}
			}
		}

		// A single leading zero is added, so month 3 and day 7 become "03" and "07".
		String mounth = moutnx + "";
		String daydy = dayx + "";
		if (moutnx < 10)
			mounth = "0" + moutnx;
		if (dayx < 10)
			daydy = "0" + dayx;
		String dayss;
		if (isgang) {
			dayss = yearx + "-" + mounth + "-" + daydy;
		} else {
			dayss = yearx + "/" + mounth + "/" + daydy;
		}
		return dayss;
	}
}
