/*
 * Binds a list of VenderdeviceBean devices to rows of an Android list widget through BaseAdapter.
 * getView reuses a recycled row when one is offered, and otherwise inflates venderdevice_item and
 * caches its child views in a ViewHolder tag. It then sets five text fields, a status dot chosen
 * from the status number, and a type icon chosen by the same Utils device-type checks the alarm
 * list uses. The list is kept by reference and must be non-null, because getCount reads its size.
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
import com.jalvonor.smartclient.bean.VenderdeviceBean;
import com.jalvonor.smartclient.utils.Utils;

import java.util.List;

public class Venderdeviceadapter extends BaseAdapter {

	private Context context;

	private List<VenderdeviceBean> data;

	/**
	 * Takes the context first and the list second, which is the reverse of the alarm and plant
	 * adapters.
	 */
	public Venderdeviceadapter(Context context,
			List<VenderdeviceBean> mdata) {
		this.context = context;
		this.data = mdata;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.venderdevice_item, null);
			holder.collector = (TextView) convertView.findViewById(R.id.collect);
			// The yonghu field holds the view with id plant, and the plant field holds the view
			// with id yonghu. As a result, getYonghu() text appears in the plant view and
			// getPlant() text appears in the yonghu view.
			holder.yonghu = (TextView) convertView.findViewById(R.id.plant);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sn = (TextView) convertView.findViewById(R.id.sn);
			holder.plant = (TextView) convertView.findViewById(R.id.yonghu);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.imav = (ImageView) convertView.findViewById(R.id.imav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind so that new and recycled rows share the same default selector.
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		VenderdeviceBean bean = data.get(position);
		// Any exception thrown while filling the row is printed and swallowed, so the row is still
		// returned with whatever was set before the failure.
		try {
			holder.collector.setText(bean.getCollector());
			holder.name.setText(bean.getName());
			holder.plant.setText(bean.getPlant());
			holder.yonghu.setText(bean.getYonghu());
			holder.sn.setText(bean.getSn());

			// Status values 0 to 4 each pick one dot drawable. getStatus() is called again for
			// each test, so a status of 4 is read five times.
			if (bean.getStatus() == 0) {
				holder.status.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.greenyuandian));

			} else if (bean.getStatus() == 1) {
				holder.status.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.huiseyuandian));// 离线

			} else if (bean.getStatus() == 2) {
				holder.status.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.guzhangyuandian));// 故障

			} else if (bean.getStatus() == 3) {
				holder.status.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.point_blue));

			} else if (bean.getStatus() == 4) {
				holder.status.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.alarmyuandian));// 告警

			}
			// The checks run in the same order as in the alarm list's type label and the first
			// match wins, with getTyple() supplying the code to test.
			if (Utils.isInverter(bean.getTyple())) {
				holder.imav.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.nibainqi));

			} else if (Utils.isCombinerBox(bean.getTyple())) {
				holder.imav.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.huiliuxiang_imv));

			} else if (Utils.isEnvMonitor(bean.getTyple())) {
				holder.imav.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.huanjing_imv));

			} else if (Utils.isfanggudao(bean.getTyple())) {
				holder.imav.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.fanggudao_imv));

			} else if (Utils.isSupplyMeter(bean.getTyple())) {
				holder.imav.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.dianbiao_imv));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding does not search the layout
	 * again.
	 */
	class ViewHolder {
		TextView collector, yonghu, sn, plant, name, running;
		ImageView status;
		ImageView imav;
	}
}
