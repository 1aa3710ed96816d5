/*
 * Shows the vendor's devices in a list, by the same path as the warnings list. onCreateView wires
 * the adapter to the devices list and calls queryDevices for page 0 with 50 rows. The handler
 * matches msg.what against the hashCode of devicesUrl, turns the reply's dat.device array into
 * beans and replaces the list contents. The reply is read as a plain JSONObject first, so the same
 * object serves both the success check and the error toast.
 */
package com.jalvonor.smartclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.adapter.Venderdeviceadapter;
import com.jalvonor.smartclient.bean.VenderdeviceBean;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商设备列表
 */
public class Venderdevicefag extends Fragment {
	private Context context;
	private List<VenderdeviceBean> devices = new ArrayList<VenderdeviceBean>();
	private Venderdeviceadapter adapter;
	private String devicesUrl = "";

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == devicesUrl.hashCode()) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						// When dat or device is absent, arr is null and the conversion below
						// throws inside the try, so the exception is only printed and the old rows
						// stay.
						JSONArray arr = json.optJSONObject("dat").optJSONArray("device");
						List<VenderdeviceBean> list = Misc.json2type(arr.toString(),
								new TypeToken<List<VenderdeviceBean>>() {}.getType());
						devices.clear();
						// Refilled in place because the adapter holds this same list.
						devices.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						CustomToast.longToast(context, Utils.getErrMsg(context, json));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.venderdevice, container, false);
		context = getActivity();
		adapter = new Venderdeviceadapter(context, devices);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		queryDevices();
		return view;
	}

	private void queryDevices() {
		String action = Misc.printf2Str("&action=queryVenderDevices&page=%s&pagesize=%s", 0, 50);
		devicesUrl = Utils.venderfomaturl(context, action);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, devicesUrl, false, "");
	}
}
