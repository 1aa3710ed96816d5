/*
 * Lists the vendor's plants and keeps the list current. onCreate registers a receiver for
 * ACTION_REFERSH_PLANT_LIST and onDestroy unregisters it, so a refresh broadcast at any time in
 * between re-runs queryPlants. onCreateView wires the list, its item clicks and the add button,
 * then runs the first query. Each query rebuilds plantsUrl from the same action, so the handler,
 * which only accepts messages whose what equals that URL's hashCode, replaces the list contents
 * with the reply's dat.plant array. Tapping a row opens PlantmainAct for that plant; the add
 * button opens AddPlantAct in add mode.
 */
package com.jalvonor.smartclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.jalvonor.smartclient.AddPlantAct;
import com.jalvonor.smartclient.PlantmainAct;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.adapter.VenderplantsAdapter;
import com.jalvonor.smartclient.bean.VenderplantBean;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商电站列表：点击进入电站，右上角新建电站，新建成功后刷新列表
 */
public class Venderplantfag extends Fragment {
	/** AddPlantAct 新建电站成功后发出的广播 */
	public static final String ACTION_REFERSH_PLANT_LIST = "com.eybond.smartclient.AddPlantAct.REFERSH_PLANT_LIST";
	/**
	 * Set once in onCreate to the host activity; the receiver is registered and later unregistered
	 * on this same object, and the adapter and intents use it too.
	 */
	private Context context;
	private ListView listView;
	private List<VenderplantBean> plants = new ArrayList<VenderplantBean>();
	private VenderplantsAdapter adapter;
	private String plantsUrl = "";

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryPlants();
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == plantsUrl.hashCode()) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						JSONArray arr = json.optJSONObject("dat").optJSONArray("plant");
						List<VenderplantBean> list = Misc.json2type(arr.toString(),
								new TypeToken<List<VenderplantBean>>() {}.getType());
						plants.clear();
						plants.addAll(list);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Registered here rather than in onCreateView so the receiver lives as long as the
		// fragment, not its view, matching the unregister in onDestroy.
		context.registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFERSH_PLANT_LIST));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vender_plants, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new VenderplantsAdapter(plants, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes plants directly, which holds because the adapter is built over
				// this list.
				VenderplantBean bean = plants.get(position);
				Intent intent = new Intent(context, PlantmainAct.class);
				intent.putExtra("id", bean.getPid());
				intent.putExtra("name", bean.getName());
				intent.putExtra("power", bean.getNominalPower());
				intent.putExtra("money", bean.getUnitProfit());
				startActivity(intent);
			}
		});
		view.findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddPlantAct.class);
				// EXTRA_OP_PLANT set to OP_ADD selects the add operation in AddPlantAct.
				intent.putExtra(AddPlantAct.EXTRA_OP_PLANT, AddPlantAct.OP_ADD);
				startActivity(intent);
			}
		});
		queryPlants();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must pair with the register in onCreate; unregistering a receiver that was never
		// registered throws, so both calls stay in these two lifecycle methods.
		context.unregisterReceiver(refreshReceiver);
	}

	private void queryPlants() {
		// Only the first page of 50 plants is requested.
		String action = Misc.printf2Str("&action=queryVenderPlants&page=%s&pagesize=%s", 0, 50);
		plantsUrl = Utils.venderfomaturl(context, action);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, plantsUrl, false, "");
	}
}
