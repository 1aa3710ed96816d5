/*
 * Both strings start null until set, and the value is kept as text, not as a number.
 */
package com.jalvonor.smartclient.bean;

/**
 * 键值对：图表的一个点（时间，数值）
 */
public class Kv {
	private String key;
	private String val;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
