/*
 * Binds a list of DeviceWarningBean alarms to rows of an Android list widget through BaseAdapter.
 * getView inflates the venderalarm_item layout only when no recycled row is offered, and keeps
 * that row's child views in a Viewholder stored as its tag. Each bind then fills the bean's
 * serial, code, description, time, user and plant text, plus a cleared or uncleared label, a
 * device-type label and a level icon. getCount, getItem and getItemId all read the caller's list
 * directly, so that list must be non-null.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.DeviceWarningBean;
import com.jalvonor.smartclient.utils.Utils;

import java.util.List;

public class Venderalarmadapter extends BaseAdapter{
	private Context context;
	/**
	 * The caller's list is kept by reference, so items added to or removed from it show up here
	 * once the owning view is told the data changed.
	 */
	private List<DeviceWarningBean> data;

	public Venderalarmadapter(List<DeviceWarningBean> mdata, Context context) {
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
		// The row position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		// A null convertView means no row is available for reuse; otherwise the recycled row's
		// holder comes from its tag and only the contents are rebound.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.venderalarm_item, null);
			holder.nametv = (TextView) convertView.findViewById(R.id.nameiv);
			holder.starttime = (TextView) convertView.findViewById(R.id.time);
			holder.pn = (TextView) convertView.findViewById(R.id.pn);
			holder.devicetyle = (TextView) convertView.findViewById(R.id.typle);
			holder.clearstatus = (TextView) convertView.findViewById(R.id.clearstatus);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.code = (TextView) convertView.findViewById(R.id.codetv);
			holder.level = (ImageView) convertView.findViewById(R.id.status);
			holder.levelimv = (RelativeLayout) convertView.findViewById(R.id.statusiv);
			holder.usr = (TextView) convertView.findViewById(R.id.tv_vender_usr);
			holder.plant = (TextView) convertView.findViewById(R.id.tv_vender_station);
			// Storing the holder in the tag is what lets the else branch skip every findViewById
			// lookup on later binds.
			convertView.setTag(holder);
		}else {
			holder = (Viewholder) convertView.getTag();
		}	
		// Set on every bind, new or recycled, so each row carries the same default selector
		// background.
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		
		DeviceWarningBean bean = data.get(position);
		holder.nametv.setText(bean.sn);
		// The label comes from the code string resource, and bean.code is appended straight after
		// it with no separator.
		holder.code.setText(""+context.getResources().getString(R.string.code)+bean.code);
		holder.message.setText(bean.desc);
		holder.pn.setText(bean.pn);
		holder.starttime.setText(bean.gts);
		holder.usr.setText(bean.getUsr());
		holder.plant.setText(bean.getPlant());
		// True shows the cleared text in green and false the uncleared text in red; both the text
		// and the colour are rewritten each time, so a recycled row never keeps the previous
		// colour.
		if (bean.handle) {
			holder.clearstatus.setText(context.getString(R.string.cleared));
			holder.clearstatus.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			holder.clearstatus.setText(context.getString(R.string.unclear));
			holder.clearstatus.setTextColor(context.getResources().getColor(R.color.red));
		}
		//设备类型
		if(Utils.isInverter(bean.devcode)){
			holder.devicetyle.setText(context.getResources().getString(R.string.nibianqi));
		}else if(Utils.isCombinerBox(bean.devcode)){
			holder.devicetyle.setText(context.getResources().getString(R.string.huiliuxiang));
		}else if(Utils.isEnvMonitor(bean.devcode)){
			holder.devicetyle.setText(context.getResources().getString(R.string.jianceyi));
		}else if(Utils.isfanggudao(bean.devcode)){
			holder.devicetyle.setText(context.getResources().getString(R.string.fanggudao));
		}else if(Utils.isSupplyMeter(bean.devcode)){
			holder.devicetyle.setText(context.getResources().getString(R.string.dianbiao));
		}else{
			holder.devicetyle.setText("");
		}
		// Level 0 is a warning; every other level is a fault, as in the owner alarm lists.
		if (bean.level==0) {
			holder.level.setImageResource(R.drawable.jinggao);
		}else {
			holder.level.setImageResource(R.drawable.guzhang);
		}
			
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, and lives in that row's tag for as long
	 * as the row is reused.
	 */
	class Viewholder {
		// name,时间,类型,错误码,PN号，消息描述,是否清除
		TextView nametv, starttime, pn, devicetyle, code, clearstatus, message,usr,plant;
		ImageView level;
		RelativeLayout levelimv;
	}
}
