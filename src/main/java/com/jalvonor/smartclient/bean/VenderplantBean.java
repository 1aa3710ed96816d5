package com.jalvonor.smartclient.bean;

/**
 * 厂商电站 (Gson): the field names are the JSON keys of a plant in queryPlants.
 */
public class VenderplantBean {
	private String pid;// 电站ID
	private String name;
	private int status;// 0 正常, 1 离线, 4 告警, 7 关注
	private String nominalPower;// 装机容量
	private String outputPower;// 当前功率
	private String energyToday;// 今日发电量
	private String incomeToday;// 今日收益
	private String currency;
	private String unitProfit;// 电价
	private String install;// 建站时间

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public String getNominalPower() {
		return nominalPower;
	}

	public String getSimplepower() {
		return outputPower;
	}

	public String getTodaypower() {
		return energyToday;
	}

	public String getTodaysy() {
		return incomeToday;
	}

	public String getCurrency() {
		return currency;
	}

	public String getUnitProfit() {
		return unitProfit;
	}

	public String getInstalltime() {
		return install;
	}
}
