/*
 * Binds a list of VenderplantBean plants to rows of an Android list widget through BaseAdapter. On
 * each bind it reuses or inflates a venderplant_item row and fetches the bean. It then normalises
 * each text value: null or empty values become "0.0" or "", energy and power values pass through
 * Utils.unitConversionToStrDay, and the currency falls back to ¥. Next it fills the row, trims the
 * install time to its date part, picks a placeholder picture by position and sets a status icon.
 * The caller's list is read directly and must be non-null.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.VenderplantBean;
import com.jalvonor.smartclient.constant.ConstantData;
import com.jalvonor.smartclient.utils.Utils;

import java.util.List;

public class VenderplantsAdapter extends BaseAdapter {
	private Context context;
	private List<VenderplantBean> data;
	/**
	 * Six placeholder pictures, handed out by row position in a repeating cycle.
	 */
	private int img[] = new int[] { R.drawable.plant_img1,
			R.drawable.plant_img2, R.drawable.plant_img3,
			R.drawable.plant_img4, R.drawable.plant_img5, R.drawable.plant_img6 };

	public VenderplantsAdapter(List<VenderplantBean> mdata, Context context) {
		super();
		this.data = mdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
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
					R.layout.venderplant_item, null);
			holder.plantview = (ImageView) convertView
					.findViewById(R.id.plantview);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.nametv = (TextView) convertView.findViewById(R.id.plantname);
			holder.daypower = (TextView) convertView
					.findViewById(R.id.today_fdl);
			holder.daysy = (TextView) convertView.findViewById(R.id.today_sy);
			holder.simplepower = (TextView) convertView
					.findViewById(R.id.today_power);
			holder.installtime = (TextView) convertView
					.findViewById(R.id.install_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		VenderplantBean bean = data.get(position);
		String name = bean.getName();
		// A null name becomes empty text so the row never shows a stale or missing value.
		if (name == null) {
			name = "";
		}

		String todayEnergy = bean.getTodaypower();
		// Null or empty energy shows "0.0" and skips the conversion; otherwise
		// Utils.unitConversionToStrDay formats it with a second argument of 1, whereas the output
		// power below passes 0.
		if (TextUtils.isEmpty(todayEnergy)) {
			todayEnergy = "0.0";
		} else {
			todayEnergy = Utils.unitConversionToStrDay(todayEnergy,1);
		}

		String todaysy = bean.getTodaysy();
		if (TextUtils.isEmpty(todaysy)) {
			todaysy = "0.0";
		}

		String currency = bean.getCurrency();
		// A missing currency and the ConstantData yen value both fall back to the ¥ sign, which is
		// then prefixed to the earnings: ¥ and "12.5" give "¥12.5".
		if (TextUtils.isEmpty(currency)||ConstantData.MONEY_SYMBOL_JPY.equals(currency)) {
			currency = "¥";
		}

		String outputPower = bean.getSimplepower();
		if (TextUtils.isEmpty(outputPower)) {
			outputPower = "0.0";
		}else{
			outputPower = Utils.unitConversionToStrDay(outputPower,0);
		}	

		String installTime = bean.getInstalltime();
		// Forced to empty text so that the indexOf call below always has a string to search.
		if (TextUtils.isEmpty(installTime)) {
			installTime = "";
		}

		// 为相应控件赋值
		holder.nametv.setText(name);
		holder.daypower.setText(todayEnergy);
		holder.daysy.setText(currency + todaysy);
		holder.simplepower.setText(outputPower);
		// 只显示日期部分
		int spaceIndex = installTime.indexOf(" ");
		holder.installtime.setText(spaceIndex >= 0 ? installTime.substring(0,spaceIndex) : installTime);
		// Here position % 6 picks the picture, so position 7 uses index 1, which is plant_img2,
		// and rows repeat every six.
		holder.plantview.setImageDrawable(context.getResources().getDrawable(
				img[position % img.length]));
		// Status values 0, 1, 4 and 7 each have their own icon, and data.get(position) here
		// returns the same bean already read above.
		if (data.get(position).getStatus() == 0) {
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.normal_plant));
		} else if (data.get(position).getStatus() == 1) {
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.offline_plant));
		}
		else if (data.get(position).getStatus() == 4) {
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.alarm_plant));
		} else if (data.get(position).getStatus() == 7) {
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.attention_plant));
		}

		return convertView;
	}

	/**
	 * Caches one inflated row's views, stored as the row's tag and fetched again when that row is
	 * recycled.
	 */
	class ViewHolder {
		TextView nametv, daypower, daysy, simplepower, installtime;
		ImageView plantview, status;
	}
}
