package com.jalvonor.smartclient.bean;

/**
 * 电站列表 (Gson): the field names are the JSON keys of a plant row.
 */
public class Plantlistbean {
	private String name;// 电站名
	private String daycount;// 当天发电量
	private String simplegl;// 即时功率
	private String currency;// 货币符号
	private String todayshouyi;// 当天收益
	private String totalPowerGeneration;// 累计发电量
	private String imageviewpath;// 电站图片
	private int status;// 0 正常, 1 离线, 4 告警, 7 关注

	public String getName() {
		return name;
	}

	public String getDaycount() {
		return daycount;
	}

	public String getSimplegl() {
		return simplegl;
	}

	public String getCurrency() {
		return currency;
	}

	public String getTodayshouyi() {
		return todayshouyi;
	}

	public String getTotalPowerGeneration() {
		return totalPowerGeneration;
	}

	public String getImageviewpath() {
		return imageviewpath;
	}

	public int getStatus() {
		return status;
	}
}
