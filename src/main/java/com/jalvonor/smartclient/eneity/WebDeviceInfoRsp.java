/*
 * Paged reply holder: total, page and pagesize counters plus a WebDeviceBean list.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.WebDeviceBean;

import java.util.List;

public class WebDeviceInfoRsp {

    public int total;
    public int page;
    public int pagesize;
    public List<WebDeviceBean> device;
}
