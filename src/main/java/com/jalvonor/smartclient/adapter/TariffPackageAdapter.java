/*
 * Shows GPRS tariff packages as item_tariff cells with price and month count, and highlights one
 * selected cell. clickItem records the selected position and calls notifyDataSetChanged. That
 * makes the view rebind, so getView can restyle every visible cell against currentPosition.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.GPRSTariffPackageBean;

import java.util.List;

public class TariffPackageAdapter extends BaseAdapter{
	private List<GPRSTariffPackageBean> datas;
	private Context context;
	/**
	 * Starts at 0, so the first package is highlighted before any clickItem call. A value outside
	 * the list matches no position and highlights nothing.
	 */
	private int currentPosition;
	/**
	 * The position is not checked against the list size; it is only compared in getView.
	 */
	public void clickItem(int position){
		this.currentPosition = position;
		this.notifyDataSetChanged();
	}
	
	public TariffPackageAdapter(Context context,List<GPRSTariffPackageBean> tariffPackage) {
		super();
		this.context = context;
		this.datas = tariffPackage;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = View.inflate(context, R.layout.item_tariff, null);
			convertView.setTag(holder);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
			holder.monthTv = (TextView) convertView.findViewById(R.id.tv_month);
			holder.moneyTitleTv = (TextView) convertView.findViewById(R.id.tv_money_title);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GPRSTariffPackageBean bean = datas.get(position);
		// sellPrice is shown in its plain string form, with no currency sign.
		holder.moneyTv.setText(bean.sellPrice+"");
		holder.monthTv.setText(bean.months + " " +context.getString(R.string.mounth));
		
		// Both branches set the background and all three colors, because a recycled cell may have
		// been the selected one.
		if(currentPosition == position){
			convertView.setBackgroundResource(R.drawable.bg_btn_tariff_pressed);
			holder.moneyTv.setTextColor(context.getResources().getColor(R.color.lightblue));
			holder.monthTv.setTextColor(context.getResources().getColor(R.color.lightblue));
			holder.moneyTitleTv.setTextColor(context.getResources().getColor(R.color.lightblue));
		}else {
			convertView.setBackgroundResource(R.drawable.bg_btn_tariff_unpressed);
			holder.moneyTv.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.monthTv.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.moneyTitleTv.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		public TextView monthTv,moneyTv,moneyTitleTv;
	}
}
