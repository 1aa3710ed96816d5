package com.jalvonor.smartclient.bean;

/**
 * 经销商/业主账号 (Gson): usr, enable, role and groupName are the JSON keys.
 */
public class Jingxiaoshangbean {
	private String usr;// 用户名
	private boolean enable;// 是否可用
	private String role;// 账号类型
	private String groupName;// 所属分组

	public String getUser() {
		return usr;
	}

	public boolean isEnable() {
		return enable;
	}

	public String getTyple() {
		return role;
	}

	public String getGroupName() {
		return groupName;
	}
}
