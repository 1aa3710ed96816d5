package com.jalvonor.smartclient.bean;

/**
 * 账号分组 (Gson, GroupRsp.group): the field names are the JSON keys.
 */
public class GroupBean {
	public String id;
	public String name;
	public int memberCount;
}
