/*
 * Paged reply holder: total, page and pagesize counters plus a GPRSCollectorBean list.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.GPRSCollectorBean;

import java.util.List;

public class GPRSCollectorRsp {

    public int total;
    public int page;
    public int pagesize;
    public List<GPRSCollectorBean> collector;
}
