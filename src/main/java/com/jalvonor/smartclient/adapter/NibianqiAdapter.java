/*
 * Binds inverter beans to rows showing a name or serial, pn, current power, daily and total yield,
 * address and a coloured status dot. When a rated power is known, the row also shows a ring chart
 * of current against rated power, with the percentage in its centre. getView computes the two
 * slice values, getPieData turns them into coloured chart data, and initPieChart1 styles the chart
 * and applies that data. Rows reuse inflated views through the holder in the view's tag, and the
 * list must be non-null.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.NibainqiBean;
import com.jalvonor.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// 逆变器列表
public class NibianqiAdapter extends BaseAdapter {
	private Context context;
	private List<NibainqiBean> data;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int deviceType = 0;

	public NibianqiAdapter(List<NibainqiBean> data, Context context) {
		this.context = context;
		this.data = data;
	}

	public NibianqiAdapter(List<NibainqiBean> data, Context context, int deviceType) {
		this.context = context;
		this.data = data;
		this.deviceType = deviceType;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nibainqilv_item, null);

			holder.nametv = (TextView) convertView.findViewById(R.id.nametv);//逆变器名字
			holder.piechart = (PieChart) convertView
					.findViewById(R.id.pieChart1);
			holder.sntv = (TextView) convertView.findViewById(R.id.sntv);//sn号
			holder.pntv = (TextView) convertView.findViewById(R.id.pntv);//pn号
			holder.simplepowertv = (TextView) convertView
					.findViewById(R.id.simplepowertv);//逆变器即时功率
			holder.todayfdtv = (TextView) convertView
					.findViewById(R.id.dayfdltv);//当天发电量
			holder.totalfdltv = (TextView) convertView
					.findViewById(R.id.totalfdltv);//总发电量

			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.addartv = (TextView) convertView.findViewById(R.id.addar);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// 设置背景选择器
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		Log.e("dwb", "name:" + data.get(position).getName());
		// A null or empty name shows the sn instead.
		if (data.get(position).getName() == null
				|| data.get(position).getName().equals("")) {
			holder.nametv.setText(data.get(position).getSn());// 设置为sn号
		} else {
			holder.nametv.setText(data.get(position).getName());
		}
		
		NibainqiBean bean = data.get(position);

		holder.pntv.setText(bean.getPn());// pn号
		holder.sntv.setText(bean.getSn());// sn号
		holder.simplepowertv.setText(Utils.unitConversionToStr(bean
				.getSimperpower(), 0));// 即时功率
		holder.todayfdtv.setText(Utils.unitConversionToStrDay(bean
				.getDayfdl(), 1));// 当天发电量
		holder.totalfdltv.setText(Utils.unitConversionToStr(bean
				.getTotalfdl(), 1));// 总发电量
		holder.addartv.setText(bean.getDeviceaddar() + "");// 地址

		// Codes 0 to 4 each choose a dot; any other code keeps whatever background the recycled
		// view already had.
		if (bean.getStatus() == 0) {// 代表逆变器在线
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.greenyuandian));
		} else if (bean.getStatus() == 1) {// 代表逆变器离线
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.huiseyuandian));
		} else if (bean.getStatus() == 2) {// 报警
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.redyuandian));
		} else if (bean.getStatus() == 3) {
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.point_blue));
		}else if (bean.getStatus() == 4) {
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.yellowyuandian));
		}

		// The ring shows only when the rated power is non-empty. getEdpower must then parse as a
		// float, and so must getSimperpower unless it is empty, or parseFloat throws.
		if (bean.getEdpower() != null) {

			if (!bean.getEdpower().equals("")) {
				float y1 = Float.parseFloat(bean.getEdpower());
				// An inverter without a current power reading (offline) counts as 0.
				float y2 = TextUtils.isEmpty(bean.getSimperpower()) ? 0 : Float.parseFloat(bean.getSimperpower());

				// y3 is the unused part of the rated power: rated 8 and current 3 give 5. It goes
				// negative if the current power exceeds the rated power.
				float y3 = y1 - y2;

				// Both values are truncated to int before charting, so 2.9 and 0.4 become 2 and 0.
				// The remainder comes first and the current power second, matching the colour
				// order in getPieData.
				int[] slices = new int[] { (int) y3, (int) y2 };

				// Share of the rated power in use: 3 of 8 gives 37.5.
				float y = (y2 / y1) * 100;

				String pe2 = String.valueOf(y);
				// Keeps the text up to and including the decimal point, so "37.5" becomes "37."
				// before "%" is appended. A rated power of 0 yields Infinity or NaN, which has no
				// point; indexOf then returns -1 and the kept text is empty.
				String p2 = pe2.substring(0, pe2.indexOf(".") + 1);
				PieData pieData1 = getPieData(slices);
				// Visibility is set on every path because a recycled row may carry a shown or
				// hidden chart from another bean.
				holder.piechart.setVisibility(View.VISIBLE);
				initPieChart1(holder.piechart, pieData1, p2 + "%");
			} else {
				holder.piechart.setVisibility(View.GONE);
			}
		} else {
			holder.piechart.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Adds one blank x label per slice so labels and entries stay the same length, and entry i
	 * gets x index i. Colours apply in slice order: the first slice, the remaining capacity, uses
	 * text_color, and the second, the current power, uses green. Transparent value text keeps
	 * slice numbers from showing.
	 */
	private PieData getPieData(int[] data) {
		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			xValues.add("");
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < data.length; i++) {
			yValues.add(new Entry(data[i], i));
		}
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(0f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(context.getResources().getColor(R.color.text_color));
		colors.add(context.getResources().getColor(R.color.green));
		pieDataSet.setColors(colors);
		// Converts 5 dp to pixels: a densityDpi of 480 gives 480 / 160 * 5 = 15.
		float px = 5 * (this.context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		pieDataSet.setSelectionShift(px);
		PieData pieData = new PieData(xValues, pieDataSet);
		pieData.setValueTextSize(12f);
		pieData.setValueTextColor(Color.TRANSPARENT);
		return pieData;
	}

	/**
	 * Makes the hole cover 70% of the radius, with a translucent ring out to 74%. Slice text,
	 * description and legend are switched off, so only the centre string and the two coloured arcs
	 * show.
	 */
	@SuppressWarnings("deprecation")
	private void initPieChart1(PieChart chart, PieData pieData,
							   String centerString) {
		chart.setHoleColorTransparent(true);// 设置半透明圆圈颜色
		chart.setHoleRadius(70f); // 半径
		chart.setTransparentCircleRadius(74f); // 半透明圆
		chart.setDrawSliceText(false); // 饼状图上不文字
		chart.setDescription("");
		// 环形图中间添加文字
		chart.setDrawCenterText(true); // 中间显示文字
		chart.setDrawHoleEnabled(true);
		chart.setRotationAngle(90); // 初始角度
		chart.setRotationEnabled(true); // 可以手动旋转
		chart.setUsePercentValues(false); // 不用百分比显示

		chart.setCenterText(centerString);
		chart.setCenterTextColor(context.getResources().getColor(R.color.text_color));
		chart.setData(pieData);
		Legend mLegend = chart.getLegend(); // 设置比例图标示，就是那个一组y
		mLegend.setEnabled(false);
		// This runs on every bind, so a row scrolled back into view replays the one-second
		// animation on both axes.
		chart.animateXY(1000, 1000);
	}

	class Viewholder {
		ImageView status;// 状态 0 代表在线 1 离线
		TextView nametv;// 名字
		PieChart piechart;// 饼状图
		TextView sntv; // sn号
		TextView pntv;// pn号
		TextView totalfdltv;// 总发电量
		TextView todayfdtv;// 当天发电量
		TextView simplepowertv;// 实时功率
		TextView addartv; // 地址
	}

}
