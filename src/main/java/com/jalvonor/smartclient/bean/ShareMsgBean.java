/*
 * Collects plant details through setters and turns them into labelled share text. toString writes
 * one "Label: value" line per field in a fixed order, and the line helper drops null or empty
 * values. The time zone is reformatted by timeZone first. The final trim removes the last newline,
 * so when every field is empty the result is an empty string.
 */
package com.jalvonor.smartclient.bean;

/**
 * 分享电站的内容；toString 即分享出去的文字，空项不写
 */
public class ShareMsgBean {
	private String plantName;
	private String installedCapacity;
	private String plantCreateTime;
	private String plantTimeZone;
	private String plantAddress;
	private String todayPower;
	private String monthPower;
	private String yearPower;
	private String totalPower;
	private String todayIncome;
	private String totalIncome;
	private String co2Reduce;
	private String so2Reduce;
	private String standardCoal;

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}

	public void setInstalledCapacity(String installedCapacity) {
		this.installedCapacity = installedCapacity;
	}

	public void setPlantCreateTime(String plantCreateTime) {
		this.plantCreateTime = plantCreateTime;
	}

	public void setPlantTimeZone(String plantTimeZone) {
		this.plantTimeZone = plantTimeZone;
	}

	public void setPlantAddress(String plantAddress) {
		this.plantAddress = plantAddress;
	}

	public void setTodayPower(String todayPower) {
		this.todayPower = todayPower;
	}

	public void setMonthPower(String monthPower) {
		this.monthPower = monthPower;
	}

	public void setYearPower(String yearPower) {
		this.yearPower = yearPower;
	}

	public void setTotalPower(String totalPower) {
		this.totalPower = totalPower;
	}

	public void setTodayIncome(String todayIncome) {
		this.todayIncome = todayIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	public void setCo2Reduce(String co2Reduce) {
		this.co2Reduce = co2Reduce;
	}

	public void setSo2Reduce(String so2Reduce) {
		this.so2Reduce = so2Reduce;
	}

	public void setStandardCoal(String standardCoal) {
		this.standardCoal = standardCoal;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		line(sb, "Plant", plantName);
		line(sb, "Installed capacity", installedCapacity);
		line(sb, "Installed on", plantCreateTime);
		line(sb, "Time zone", timeZone());
		line(sb, "Address", plantAddress);
		line(sb, "Energy today", todayPower);
		line(sb, "Energy this month", monthPower);
		line(sb, "Energy this year", yearPower);
		line(sb, "Total energy", totalPower);
		line(sb, "Income today", todayIncome);
		line(sb, "Total income", totalIncome);
		line(sb, "CO2 reduced", co2Reduce);
		line(sb, "SO2 reduced", so2Reduce);
		line(sb, "Standard coal saved", standardCoal);
		return sb.toString().trim();
	}

	/** 时区以秒给出，显示为 GMT+8 这样的整点；不是数字时原样显示 */
	private String timeZone() {
		try {
			// Integer division truncates toward zero: "28800" gives 8 and GMT+8, "-18000" gives -5
			// and GMT-5, and "19800" (5.5 hours) gives GMT+5. A null or non-numeric value throws
			// and is returned unchanged, and a null value then gets no line.
			int hours = Integer.parseInt(plantTimeZone) / 3600;
			// Negative hours already carry their minus sign, so only zero and positive values get
			// a "+" prefix; for example, 0 gives GMT+0.
			return "GMT" + (hours < 0 ? "" : "+") + hours;
		} catch (Exception e) {
			return plantTimeZone;
		}
	}

	private static void line(StringBuilder sb, String label, String value) {
		if (value != null && value.length() > 0) {
			sb.append(label).append(": ").append(value).append('\n');
		}
	}
}
