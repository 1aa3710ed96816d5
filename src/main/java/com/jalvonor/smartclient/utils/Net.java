/*
 * Hex-encodes bytes, two uppercase digits per byte; masking with 0xFF prints -1 as FF.
 */
package com.jalvonor.smartclient.utils;

/**
 * 网络数据工具
 */
public class Net {

	/** 字节数组转大写十六进制字符串 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
