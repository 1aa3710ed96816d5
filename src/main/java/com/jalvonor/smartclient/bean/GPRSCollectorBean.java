package com.jalvonor.smartclient.bean;

/**
 * GPRS采集器 (Gson, GPRSCollectorRsp.collector): only a list element type; no code here reads its fields.
 */
public class GPRSCollectorBean {
}
