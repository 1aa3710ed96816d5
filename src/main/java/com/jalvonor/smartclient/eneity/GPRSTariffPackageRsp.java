/*
 * Plain reply holder: a public list of GPRSTariffPackageBean named tariffPackage.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.GPRSTariffPackageBean;

import java.util.List;

public class GPRSTariffPackageRsp {

    public List<GPRSTariffPackageBean> tariffPackage;
}
