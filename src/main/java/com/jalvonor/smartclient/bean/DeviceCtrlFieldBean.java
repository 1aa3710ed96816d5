package com.jalvonor.smartclient.bean;

/**
 * 设备控制字段 (Gson, DeviceCtrlFieldsRsp.field): only a list element type; no code here reads its fields.
 */
public class DeviceCtrlFieldBean {
}
