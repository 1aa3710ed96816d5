/*
 * Paged reply holder: total, page and pagesize counters plus a RechargeOrderBean list.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.RechargeOrderBean;

import java.util.List;

public class RechargeHistoryRsp {

    public int total;
    public int page;
    public int pagesize;
    public List<RechargeOrderBean> order;
}
