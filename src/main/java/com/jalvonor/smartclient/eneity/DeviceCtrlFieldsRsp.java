/*
 * Plain reply holder: a public list of DeviceCtrlFieldBean named field.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.DeviceCtrlFieldBean;

import java.util.List;

public class DeviceCtrlFieldsRsp {

    public List<DeviceCtrlFieldBean> field;
}
