package com.jalvonor.smartclient.bean;

/**
 * 设备告警 (Gson, PlantsWarningRsp.warning): the field names are the JSON keys.
 */
public class DeviceWarningBean {
	public String sn;// 设备序列号
	public String gts;// 告警时间
	public String pn;// 采集器PN
	public String desc;// 告警描述
	public String code;// 告警码
	public String plant;// 电站名
	public String usr;// 用户
	public int devcode;// 设备类型码
	public int level;// 0 警告, 1 错误, 2 故障
	public boolean handle;// 是否已清除

	public String getUsr() {
		return usr;
	}

	public String getPlant() {
		return plant;
	}
}
