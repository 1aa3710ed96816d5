/*
 * Plain mutable holder: kv stays null and status stays 0 until their setters are called.
 */
package com.jalvonor.smartclient.bean;

import java.util.List;

/**
 * 多折线图的一条线：点列表及线的序号（status 0-2，决定颜色）
 */
public class Morelinebean {
	private List<Kv> kv;
	private int status;

	public List<Kv> getKv() {
		return kv;
	}

	public void setKv(List<Kv> kv) {
		this.kv = kv;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
