/*
 * Binds monitor beans to rows showing a name, serial number, device address, four readings with
 * their units and a coloured status dot. Rows reuse an inflated view through the holder kept in
 * its tag. The list is held by reference and must not be null, since getCount reads its size
 * directly.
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
import com.jalvonor.smartclient.bean.Jianceyibean;
import com.jalvonor.smartclient.utils.Utils;

import java.util.List;

// 监测仪列表
public class JiaceyiAdapter extends BaseAdapter {
	private Context context;
	private List<Jianceyibean> data;

	public JiaceyiAdapter(List<Jianceyibean> data, Context context) {
		this.data = data;
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jianceyiitem, null);
			holder.imv = (ImageView) convertView.findViewById(R.id.status); // 状态
			holder.name = (TextView) convertView.findViewById(R.id.nametv); // 监测仪名
			holder.sn = (TextView) convertView.findViewById(R.id.pntv); // sn号
			holder.fengsu = (TextView) convertView.findViewById(R.id.fengsu); // 风速
			holder.rizhao = (TextView) convertView.findViewById(R.id.rizhao); // 日照
			holder.huanjing = (TextView) convertView.findViewById(R.id.huangjin); // 环境温度
			holder.beiban = (TextView) convertView.findViewById(R.id.beiban); // 板温
			holder.addar = (TextView) convertView.findViewById(R.id.addar);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// The name falls back to the sn when the name is null or empty.
		Jianceyibean bean = data.get(position);
		// 监测仪没有名字就显示sn号
		if (bean.getName() != null && !bean.getName().equals("")) {
			holder.name.setText(bean.getName());
		} else {
			holder.name.setText(bean.getSn());
		}

		// Each reading is formatted by Utils.decimalDeal and gets its unit appended; the beiban
		// field is filled from getBanben.
		holder.fengsu.setText(Utils.decimalDeal(bean.getFengsu()) + "m/s");
		holder.beiban.setText(Utils.decimalDeal(bean.getBanben()) + "℃");
		holder.rizhao.setText(Utils.decimalDeal(bean.getRizhao()) + "W/m²");
		holder.huanjing.setText(Utils.decimalDeal(bean.getHuanjin()) + "℃");
		holder.sn.setText(bean.getSn());

		// Concatenating with "" hands setText a string, so a numeric address is not taken as a
		// resource id, and a null one shows as "null".
		holder.addar.setText(bean.getDeviceaddr() + "");

		// 0 绿色 代表监测仪在线 1 灰色 代表离线
		if (bean.getStatus() == 0) {
			// Codes 0 to 4 each choose a dot; 2, 3 and 4 use the red, blue and yellow drawables.
			// Any other code leaves the background unchanged, which on a recycled row is the
			// previous row's dot.
			holder.imv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.greenyuandian));
		} else if (bean.getStatus() == 1) {
			holder.imv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.huiseyuandian));
		} else if (bean.getStatus() == 2) {
			holder.imv.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.redyuandian));
		} else if (bean.getStatus() == 3) {
			holder.imv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.point_blue));
		}else if (bean.getStatus() == 4) {
			holder.imv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.yellowyuandian));
		}
		return convertView;
	}

	/**
	 * Filled once per inflated row and reused through the view's tag.
	 */
	class Viewholder {
		ImageView imv; // 状态
		TextView name; // 监测仪名
		TextView sn; // sn号
		TextView fengsu; // 风速
		TextView rizhao; // 日照
		TextView huanjing; // 环境温度
		TextView beiban; // 板温
		TextView addar; // 地址
	}
}
