/*
 * Paged reply holder: total, page and pagesize counters plus a DeviceWarningBean list.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.DeviceWarningBean;

import java.util.List;

public class PlantsWarningRsp {

    public int total;
    public int page;
    public int pagesize;
    public List<DeviceWarningBean> warning;
}
