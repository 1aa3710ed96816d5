/*
 * Lists groups as rows of a name and a radio button, with at most one row checked: the row whose
 * index equals the public checkedPostion. The field starts at -1, so nothing is checked at first.
 * The caller changes the selection by assigning the field, and rows pick it up the next time they
 * are bound.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.GroupBean;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private List<GroupBean> groupData;

    /**
     * -1 means no selection; any value outside 0 to count-1 likewise leaves every button
     * unchecked.
     */
    public int checkedPostion = -1;

    public GroupAdapter(Context context, List<GroupBean> groupData) {
        this.context = context;
        this.groupData = groupData;
    }

    @Override
    public int getCount() {
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return groupData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_activity_list, null);
            holder = new ViewHolder();
            holder.groupNameTv = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.selectedRb = (RadioButton) convertView.findViewById(R.id.rb_select_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置背景选择器
        convertView.setBackgroundResource(R.drawable.adapter_selector_default);
        holder.groupNameTv.setText(groupData.get(position).name);
        // The button is cleared first because a recycled row may still be checked from the
        // position it showed before.
        holder.selectedRb.setChecked(false);
        if (checkedPostion == position) {
            holder.selectedRb.setChecked(true);
        }
        return convertView;
    }

    public class ViewHolder {
        public RadioButton selectedRb;
        public TextView groupNameTv;
    }
}
