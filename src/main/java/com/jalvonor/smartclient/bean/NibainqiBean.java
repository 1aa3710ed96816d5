package com.jalvonor.smartclient.bean;

/**
 * 逆变器 (Gson): the field names are the JSON keys of an inverter row.
 */
public class NibainqiBean {
	private String name;// 逆变器名
	private String sn;// sn号
	private String pn;// 采集器PN
	private String simperpower;// 即时功率
	private String edpower;// 额定功率
	private String dayfdl;// 当天发电量
	private String totalfdl;// 总发电量
	private int deviceaddar;// 设备地址
	private int status;// 0 在线, 1 离线, 2 报警, 3 待机, 4 告警

	public String getName() {
		return name;
	}

	public String getSn() {
		return sn;
	}

	public String getPn() {
		return pn;
	}

	public String getSimperpower() {
		return simperpower;
	}

	public String getEdpower() {
		return edpower;
	}

	public String getDayfdl() {
		return dayfdl;
	}

	public String getTotalfdl() {
		return totalfdl;
	}

	public int getDeviceaddar() {
		return deviceaddar;
	}

	public int getStatus() {
		return status;
	}
}
