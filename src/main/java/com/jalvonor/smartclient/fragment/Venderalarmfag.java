/*
 * Shows the vendor's device warnings in a list. onCreateView builds the adapter over the warnings
 * list and calls queryWarnings, which asks for page 0 with 50 rows. The reply comes back through
 * the handler, which refills that same list and tells the adapter to redraw. warningsUrl is kept
 * because the handler only acts on a message whose what equals that URL's hashCode, so other
 * messages sent to this handler are ignored.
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
import com.jalvonor.smartclient.adapter.Venderalarmadapter;
import com.jalvonor.smartclient.bean.DeviceWarningBean;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.eneity.PlantsWarningRsp;
import com.jalvonor.smartclient.eneity.Rsp;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商设备告警列表
 */
public class Venderalarmfag extends Fragment {
	private Context context;
	/**
	 * The adapter is built over this same instance, so the handler clears and refills it in place
	 * instead of assigning a new list.
	 */
	private List<DeviceWarningBean> warnings = new ArrayList<DeviceWarningBean>();
	private Venderalarmadapter adapter;
	private String warningsUrl = "";

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == warningsUrl.hashCode()) {
				try {
					Rsp<PlantsWarningRsp> rsp = Misc.json2type(msg.obj.toString(),
							new TypeToken<Rsp<PlantsWarningRsp>>() {}.getType());
					if ("ERR_NONE".equals(rsp.desc)) {
						warnings.clear();
						// A successful reply without a warning array leaves the list empty.
						if (rsp.dat.warning != null) {
							warnings.addAll(rsp.dat.warning);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Any other desc shows the server's error as a long toast and keeps the
						// old rows; a parse failure is only printed.
						CustomToast.longToast(context, Utils.getErrMsg(context, new JSONObject(msg.obj.toString())));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vender_alarm, container, false);
		context = getActivity();
		adapter = new Venderalarmadapter(warnings, context);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		queryWarnings();
		return view;
	}

	private void queryWarnings() {
		String action = Misc.printf2Str("&action=queryVenderWarnings&page=%s&pagesize=%s", 0, 50);
		warningsUrl = Utils.venderfomaturl(context, action);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, warningsUrl, false, "");
	}
}
