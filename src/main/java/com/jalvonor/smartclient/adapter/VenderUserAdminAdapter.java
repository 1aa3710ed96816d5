/*
 * Binds Jingxiaoshangbean users to item_vender_owner_admin rows with an enable-status icon, name,
 * type, group name and a checkbox. Checkbox state is kept not in the beans but in the static
 * isSelected map, keyed by position. The constructor replaces that map with an empty one, so
 * creating any adapter resets the checked state seen by every reader of the field.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Jingxiaoshangbean;

import java.util.List;

/***
 * 经销商列表展示
 * 
 * **/
public class VenderUserAdminAdapter extends BaseAdapter{
	private Context context;
	private List<Jingxiaoshangbean> userDatas;
	// checked state of each row, keyed by position
	public static SparseBooleanArray isSelected;
	
	public VenderUserAdminAdapter(List<Jingxiaoshangbean> datas,Context context){
		this.userDatas = datas;
		this.context = context;
		isSelected = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return userDatas == null ? 0 : userDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return userDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_vender_owner_admin, null);
			holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.statusIv = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
			holder.selectCb = (CheckBox) convertView.findViewById(R.id.cb_select_status);
			holder.groupNameTv = (TextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Jingxiaoshangbean data = userDatas.get(position);
		String name = data.getUser();
		String type = data.getTyple();
		String groupName = data.getGroupName();
		
		// isEnable chooses between jingxiaoshang_status and jingxiaoshang_statusf. The icon is set
		// on every bind, so a recycled row always reflects the current user.
		holder.statusIv.setImageResource(data.isEnable() ? R.drawable.jingxiaoshang_status : R.drawable.jingxiaoshang_statusf);
		holder.nameTv.setText(name);
		holder.typeTv.setText(type);
		
		// Set on every bind because a recycled CheckBox keeps its old state.
		// SparseBooleanArray.get returns false for a position never stored, so unmarked rows come
		// out unchecked.
		holder.selectCb.setChecked(isSelected.get(position));
		// The default label is written first and replaced only by a non-empty groupName, so a null
		// or empty group shows R.string.unclassified_group.
		holder.groupNameTv.setText(context.getString(R.string.unclassified_group));
		if(!TextUtils.isEmpty(groupName)) {
			holder.groupNameTv.setText(groupName);
		}
		return convertView;
	}
	
	public final class ViewHolder{
        public ImageView photoIv,statusIv;
		public TextView nameTv,typeTv,groupNameTv;
        public CheckBox selectCb;
	}
}
