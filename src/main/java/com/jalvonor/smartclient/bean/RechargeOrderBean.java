package com.jalvonor.smartclient.bean;

/**
 * 充值订单 (Gson, RechargeHistoryRsp.order): the field names are the JSON keys.
 */
public class RechargeOrderBean {
	public String gts;// 下单时间
	public String orderno;// 订单号
	public int status;// R.array.recharge_status 的下标
	public int months;// 充值月数
	public String amount;// 金额
	public String pn;// 采集器PN
	public String ccid;// GPRS卡号
}
