package com.jalvonor.smartclient.bean;

/**
 * 设备 (Gson, WebDeviceInfoRsp.device): only a list element type; no code here reads its fields.
 */
public class WebDeviceBean {
}
