package com.jalvonor.smartclient.bean;

/**
 * 监测仪 (Gson): the field names are the JSON keys of an environment monitor row.
 */
public class Jianceyibean {
	private String name;// 监测仪名
	private String sn;// sn号
	private String fengsu;// 风速
	private String rizhao;// 日照
	private String huanjin;// 环境温度
	private String banben;// 板温
	private int deviceaddr;// 设备地址
	private int status;// 0 在线, 1 离线, 2 报警, 3 待机, 4 告警

	public String getName() {
		return name;
	}

	public String getSn() {
		return sn;
	}

	public String getFengsu() {
		return fengsu;
	}

	public String getRizhao() {
		return rizhao;
	}

	public String getHuanjin() {
		return huanjin;
	}

	public String getBanben() {
		return banben;
	}

	public int getDeviceaddr() {
		return deviceaddr;
	}

	public int getStatus() {
		return status;
	}
}
