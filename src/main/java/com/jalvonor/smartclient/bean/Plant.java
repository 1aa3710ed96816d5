package com.jalvonor.smartclient.bean;

/**
 * 电站（Plantinfoview 持有一个实例，暂无字段）
 */
public class Plant {
}
