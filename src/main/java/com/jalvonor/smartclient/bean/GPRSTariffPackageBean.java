package com.jalvonor.smartclient.bean;

/**
 * GPRS资费套餐 (Gson, GPRSTariffPackageRsp.tariffPackage): the field names are the JSON keys.
 */
public class GPRSTariffPackageBean {
	public String sellPrice;// 售价
	public int months;// 月数
}
