package com.jalvonor.smartclient.bean;

/**
 * 厂商设备 (Gson): the field names are the JSON keys of a device in queryDevices.
 */
public class VenderdeviceBean {
	private String pn;// 采集器PN
	private String sn;// 设备序列号
	private int devcode;// 设备类型码
	private String name;// 设备名
	private String plantName;// 所属电站
	private String usr;// 所属用户
	private int status;// 0 正常, 1 离线, 2 故障, 3 待机, 4 告警

	public String getCollector() {
		return pn;
	}

	public String getSn() {
		return sn;
	}

	public int getTyple() {
		return devcode;
	}

	public String getName() {
		return name;
	}

	public String getPlant() {
		return plantName;
	}

	public String getYonghu() {
		return usr;
	}

	public int getStatus() {
		return status;
	}
}
