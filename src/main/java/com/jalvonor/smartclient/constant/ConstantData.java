package com.jalvonor.smartclient.constant;

/**
 * 常量
 */
public class ConstantData {
	/** 日元符号：服务器以全角符号保存，界面按 ¥ 显示 */
	public static final String MONEY_SYMBOL_JPY = "￥";
}
