/*
 * Binds dealer account beans to rows showing the user name, account type and an enabled or
 * disabled status icon. Inflated rows are reused through the holder kept in the view's tag. The
 * list is held by reference and must be non-null, since getCount reads its size directly.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Jingxiaoshangbean;

import java.util.List;

// 经销商列表
public class JingxiaoshangAdapter extends BaseAdapter {
	private Context context;
	private List<Jingxiaoshangbean> data;

	public JingxiaoshangAdapter(List<Jingxiaoshangbean> data, Context context) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.distlist_item, null);
			holder.imv = (ImageView) convertView.findViewById(R.id.imv); // 经销商图标
			holder.name = (TextView) convertView.findViewById(R.id.nametv); // 经销商名字
			holder.status = (ImageView) convertView.findViewById(R.id.status); // 状态:是否可用
			holder.styple = (TextView) convertView.findViewById(R.id.styple); // 类型
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The background selector is reapplied on every bind, not only when the row is first
		// inflated.
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		holder.name.setText(data.get(position).getUser());
		// Both branches set an image, so a recycled row always shows the current bean's state.
		if (data.get(position).isEnable()) {
			holder.status
					.setImageResource(R.drawable.jingxiaoshang_status);
		} else {
			holder.status
					.setImageResource(R.drawable.jingxiaoshang_statusf);
		}
		holder.styple.setText(data.get(position).getTyple());
		return convertView;
	}

	class ViewHolder {
		ImageView imv; // 经销商图标
		TextView name; // 经销商名字
		ImageView status; // 状态:是否可用
		TextView styple; // 类型
	}
}
