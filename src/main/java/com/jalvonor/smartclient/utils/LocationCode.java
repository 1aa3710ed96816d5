/*
 * Maps a city name to a numeric code string by a linear scan of a fixed table of {code, Chinese
 * name, English name} rows. The input is trimmed and one trailing 市 is dropped before matching.
 * The Chinese name must match exactly and the English name ignoring case. An unknown or null name
 * gives an empty string.
 */
package com.jalvonor.smartclient.utils;

/**
 * 城市名 → 天气服务（wthrcdn.etouch.cn）的城市编号；中文名可带“市”，英文名不分大小写
 */
public class LocationCode {

	/** {编号, 中文名, 英文名} */
	private static final String[][] CITIES = {
			{ "101010100", "北京", "Beijing" }, { "101020100", "上海", "Shanghai" },
			{ "101030100", "天津", "Tianjin" }, { "101040100", "重庆", "Chongqing" },
			{ "101050101", "哈尔滨", "Harbin" }, { "101060101", "长春", "Changchun" },
			{ "101070101", "沈阳", "Shenyang" }, { "101080101", "呼和浩特", "Hohhot" },
			{ "101090101", "石家庄", "Shijiazhuang" }, { "101100101", "太原", "Taiyuan" },
			{ "101110101", "西安", "Xi'an" }, { "101120101", "济南", "Jinan" },
			{ "101130101", "乌鲁木齐", "Urumqi" }, { "101140101", "拉萨", "Lhasa" },
			{ "101150101", "西宁", "Xining" }, { "101160101", "兰州", "Lanzhou" },
			{ "101170101", "银川", "Yinchuan" }, { "101180101", "郑州", "Zhengzhou" },
			{ "101190101", "南京", "Nanjing" }, { "101200101", "武汉", "Wuhan" },
			{ "101210101", "杭州", "Hangzhou" }, { "101220101", "合肥", "Hefei" },
			{ "101230101", "福州", "Fuzhou" }, { "101230201", "厦门", "Xiamen" },
			{ "101240101", "南昌", "Nanchang" }, { "101250101", "长沙", "Changsha" },
			{ "101260101", "贵阳", "Guiyang" }, { "101270101", "成都", "Chengdu" },
			{ "101280101", "广州", "Guangzhou" }, { "101280601", "深圳", "Shenzhen" },
			{ "101290101", "昆明", "Kunming" }, { "101300101", "南宁", "Nanning" },
			{ "101310101", "海口", "Haikou" }, { "101320101", "香港", "Hong Kong" } };

	/** 找不到时返回空串 */
	public static String getCityCode(String cityName) {
		if (cityName == null) {
			return "";
		}
		String name = cityName.trim();
		// Only one trailing 市 is removed, so "深圳市" and " 深圳 " both match 深圳. "xi'an" matches
		// "Xi'an", but "Xian" does not.
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		for (String[] city : CITIES) {
			// The first row where either name matches wins.
			if (city[1].equals(name) || city[2].equalsIgnoreCase(name)) {
				return city[0];
			}
		}
		return "";
	}
}
