/*
 * Fills alarm detail rows from R.layout.alarm_detail_layout with DeviceWarningBean data. It uses
 * holder-based recycling and adds the plant name, devcode and level as text. The list passed to
 * the constructor is kept by reference and read on every getCount, getItem and getView call. It
 * must therefore stay non-null and be followed by notifyDataSetChanged after edits.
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
import com.jalvonor.smartclient.bean.DeviceWarningBean;
import com.jalvonor.smartclient.utils.Utils;

import java.util.List;

public class OwnerAlarmDetailAdapter extends BaseAdapter {
	
	private Context context;
	private List<DeviceWarningBean> data;

	public OwnerAlarmDetailAdapter(List<DeviceWarningBean> data, Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHloder holder = null;
		// On first use the eleven child views are found once and parked in the holder set as the
		// tag; recycled rows reuse them.
		if (convertView == null) {
			holder = new ViewHloder();
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_detail_layout, null);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.time=(TextView)convertView.findViewById(R.id.starttime_tv);
			holder.pn=(TextView)convertView.findViewById(R.id.pn_tv);
			holder.device=(TextView)convertView.findViewById(R.id.devcice_typletv);
			holder.info=(TextView)convertView.findViewById(R.id.info_tv);
			holder.code=(TextView)convertView.findViewById(R.id.code);
			holder.status =(TextView)convertView.findViewById(R.id.status);
			holder.typle=(ImageView)convertView.findViewById(R.id.typle);
			holder.stationName=(TextView)convertView.findViewById(R.id.stationName);
			holder.alarmNum=(TextView)convertView.findViewById(R.id.alarmNum);
			holder.alarmType=(TextView)convertView.findViewById(R.id.alarmType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHloder) convertView.getTag();
		}
		// The row's background is left as the layout inflated it; only the child views are
		// rebound.
		DeviceWarningBean bean=data.get(position);
		holder.name.setText(bean.sn);
		holder.time.setText(bean.gts);
		holder.pn.setText(bean.pn);
		holder.info.setText(bean.desc);
		holder.code.setText(bean.code);
		holder.stationName.setText(bean.plant);
		// Appending an empty string turns devcode and level into their text form, so the raw
		// values are shown; for example, level 0 appears as "0".
		holder.alarmNum.setText(bean.devcode+"");
		holder.alarmType.setText(bean.level+"");
		// The first matching predicate, in this order, supplies the device label. If none matches,
		// the text is cleared so a recycled row loses its old label.
		if(Utils.isInverter(bean.devcode)){
			holder.device.setText(context.getResources().getString(R.string.nibianqi));
		}else if(Utils.isCombinerBox(bean.devcode)){
			holder.device.setText(context.getResources().getString(R.string.huiliuxiang));
		}else if(Utils.isEnvMonitor(bean.devcode)){
			holder.device.setText(context.getResources().getString(R.string.jianceyi));
		}else if(Utils.isfanggudao(bean.devcode)){
			holder.device.setText(context.getResources().getString(R.string.fanggudao));
		}else if(Utils.isSupplyMeter(bean.devcode)){
			holder.device.setText(context.getResources().getString(R.string.dianbiao));
		}else{
			holder.device.setText("");
		}
		// Status text and color switch together on handle, so a recycled row cannot mix the two
		// states.
		if(!bean.handle){
			holder.status.setText(context.getResources().getString(R.string.unclear));
			holder.status.setTextColor(context.getResources().getColor(R.color.unclear));
		}else {
			holder.status.setText((context.getResources().getString(R.string.cleared)));
			holder.status.setTextColor(context.getResources().getColor(R.color.cleared));
		}
		// Level 0 picks gaojing_imv and every other value picks guzhang_imv. The drawable is set
		// as the view's background, not as its image.
		if(bean.level==0){
			holder.typle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gaojing_imv));
		}else{
			holder.typle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guzhang_imv));
		}
		return convertView;
	}

	/**
	 * One holder per inflated row, kept in that row's tag.
	 */
	class ViewHloder {
		TextView name,time,pn,device,info, code,status,stationName,alarmNum,alarmType;
		ImageView typle;
	}
}
