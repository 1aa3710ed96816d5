/*
 * Pairs the chart points with their unit label; both are set only in the constructor and have
 * getters but no setters.
 */
package com.jalvonor.smartclient.bean;

import java.util.List;

/**
 * 柱状图数据：换算到同一单位后的数值及其单位
 */
public class BarChartDataBean {
	private List<Kv> list;
	private String showUnit;

	public BarChartDataBean(List<Kv> list, String showUnit) {
		this.list = list;
		this.showUnit = showUnit;
	}

	public List<Kv> getList() {
		return list;
	}

	public String getShowUnit() {
		return showUnit;
	}
}
