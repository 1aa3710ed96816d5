/*
 * Plain reply holder: a public list of GroupBean named group.
 */
package com.jalvonor.smartclient.eneity;

import com.jalvonor.smartclient.bean.GroupBean;

import java.util.List;

public class GroupRsp {

    public List<GroupBean> group;
}
