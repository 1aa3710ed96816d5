/*
 * Renders plant summary rows from Plantlistbean objects: name, daily and total energy, power,
 * revenue with a currency sign, a picture and a status icon. Each row is inflated once, its views
 * cached in a ViewHolder tag, and rebound for each position. Any missing value gets a fixed zero
 * text. Energy and power strings go through Utils.unitConversionToStr or unitConversionToStrDay
 * before display, and pictures load asynchronously through Picasso.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Plantlistbean;
import com.jalvonor.smartclient.constant.ConstantData;
import com.jalvonor.smartclient.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Plantlistadapter extends BaseAdapter {
	List<Plantlistbean> data;
	private Context context;
	private ListAdapter adapter;

	public Plantlistadapter(List<Plantlistbean> data, Context context) {
		this.data = data;
		this.context = context;
	}
	public Plantlistadapter(List<Plantlistbean> data, Context context,
                            ListAdapter adapter) {
		this.data = data;
		this.context = context;
		this.adapter = adapter;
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
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.plantlistview_item, null);
			viewholder.plantiv=(ImageView)convertView.findViewById(R.id.plantiv);
			viewholder.iv=(ImageView)convertView.findViewById(R.id.status);
			viewholder.plantname=(TextView)convertView.findViewById(R.id.plantname);
			viewholder.day_sum=(TextView)convertView.findViewById(R.id.day_sum);
			viewholder.simple_gl=(TextView)convertView.findViewById(R.id.simplegv_sum);
			viewholder.leiji=(TextView)convertView.findViewById(R.id.leiji_sum);
			viewholder.totalPowerGeneration=(TextView)convertView.findViewById(R.id.power_generation);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Reset on each bind so a recycled row shows the default selector.
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		Plantlistbean in = data.get(position);
		viewholder.plantname.setText(in.getName());
		// A null daily count shows "0.0kWh" without going through the unit conversion; a null
		// power likewise shows "0.0kW".
		if(in.getDaycount()!=null){
			viewholder.day_sum.setText(Utils.unitConversionToStrDay(in.getDaycount(),1));
		}else{
			viewholder.day_sum.setText("0.0kWh");
		}
		if(in.getSimplegl()!=null){
			viewholder.simple_gl.setText(Utils.unitConversionToStr(in.getSimplegl(),0));
		}else{
			viewholder.simple_gl.setText("0.0kW");
		}
		String currency = in.getCurrency();
		// A null or empty currency, or one equal to ConstantData.MONEY_SYMBOL_JPY, is shown as
		// "¥". Any other value is used as the prefix exactly as given.
		if (TextUtils.isEmpty(currency) || ConstantData.MONEY_SYMBOL_JPY.equals(currency)) {
			currency = "¥";
		}
		if(in.getTodayshouyi()!=null){
			viewholder.leiji.setText(currency + in.getTodayshouyi());
		}else{
			viewholder.leiji.setText(currency + "0.0");
		}
		String temp = in.getTotalPowerGeneration();
		// For example, "1234.567" becomes "1234.5" before conversion. A value with no dot, or no
		// digit after the dot, passes unchanged, and null or empty shows "0.0kWh".
		if(!TextUtils.isEmpty(temp)) {
			// keep one digit after the decimal point
			viewholder.totalPowerGeneration.setText(Utils.unitConversionToStr(temp.replaceFirst("(\\.\\d).*", "$1"),1));
		}else {
			viewholder.totalPowerGeneration.setText("0.0kWh");
		}
		String imageurl=in.getImageviewpath();
		// If the download is slow or fails, plant_img1 is shown as both the placeholder and the
		// error image.
		if(!TextUtils.isEmpty(imageurl)){
			Picasso.with(context).load(imageurl).placeholder(R.drawable.plant_img1).error(R.drawable.plant_img1).into(viewholder.plantiv);
		}else{
			// The default is loaded through Picasso instead of being set on the view directly.
			// Picasso then cancels any earlier request still bound to this recycled ImageView, so
			// an old picture cannot arrive afterwards.
			Picasso.with(context).load(R.drawable.plant_img1).into(viewholder.plantiv);
		}
		// Only status values 0, 4, 1 and 7 have an icon. Any other value clears the background so
		// a recycled row drops its previous icon.
		if(in.getStatus()==0){
			viewholder.iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.normal_plant));
		}else if(in.getStatus()==4){
			viewholder.iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alarm_plant));
		}else if(in.getStatus()==1){
			viewholder.iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.offline_plant));
		}else if(in.getStatus()==7){
			viewholder.iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_plant));
		}else{
			viewholder.iv.setBackgroundDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView plantiv;
		ImageView iv;
		TextView plantname,day_sum,simple_gl,leiji,totalPowerGeneration;

	}
}
