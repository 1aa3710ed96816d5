/*
 * Shows account groups in an expandable list and loads each group's members page by page on
 * demand. The handler fills groups and childs, and the adapter reads them. memberRequests maps
 * each pending member request's URL hash to its group id, so each reply finds its group and a
 * second request for a busy group is refused. A group reload clears all three and collapses every
 * row, so members are fetched again the next time a group is opened.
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
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;
import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.adapter.GroupAccountExpandableAdapter;
import com.jalvonor.smartclient.bean.GroupBean;
import com.jalvonor.smartclient.bean.Jingxiaoshangbean;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.eneity.GroupRsp;
import com.jalvonor.smartclient.eneity.Rsp;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号管理：分组列表，展开分组时加载成员，"加载更多"加载下一页
 */
public class Venderadminfag extends Fragment {
	private static final int PAGE_SIZE = 10;
	private Context context;
	private ExpandableListView groupLv;
	private List<GroupBean> groups = new ArrayList<GroupBean>();
	/**
	 * The adapter was given these very list and map instances, so they must be changed in place
	 * and never reassigned.
	 */
	private Map<String, List<Jingxiaoshangbean>> childs = new HashMap<String, List<Jingxiaoshangbean>>();
	private GroupAccountExpandableAdapter adapter;
	private String groupUrl = "";
	/** 成员请求：url.hashCode() -> 分组id */
	private Map<Integer, String> memberRequests = new HashMap<Integer, String>();

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == groupUrl.hashCode()) {
					Rsp<GroupRsp> rsp = Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<GroupRsp>>() {}.getType());
					if ("ERR_NONE".equals(rsp.desc)) {
						// Collapsing before the clear means no row stays expanded across the
						// reload; the next expand fires the listener and fetches that group's
						// members afresh.
						for (int i = 0; i < groups.size(); i++) {
							groupLv.collapseGroup(i);
						}
						groups.clear();
						childs.clear();
						// Replies to member requests still in flight no longer match any key and
						// are ignored.
						memberRequests.clear();
						if (rsp.dat.group != null) {
							groups.addAll(rsp.dat.group);
						}
						adapter.notifyDataSetChanged();
					} else {
						CustomToast.longToast(context, Utils.getErrMsg(context, new JSONObject(msg.obj.toString())));
					}
				} else if (memberRequests.containsKey(msg.what)) {
					String groupId = memberRequests.remove(msg.what);
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						JSONArray arr = json.optJSONObject("dat").optJSONArray("account");
						List<Jingxiaoshangbean> list = Misc.json2type(arr.toString(),
								new TypeToken<List<Jingxiaoshangbean>>() {}.getType());
						List<Jingxiaoshangbean> members = childs.get(groupId);
						// The entry is created even for a page with no accounts, so a group that
						// loaded empty is not fetched again on the next expand. After an error no
						// entry exists, so expanding the group retries the load.
						if (members == null) {
							members = new ArrayList<Jingxiaoshangbean>();
							childs.put(groupId, members);
						}
						members.addAll(list);
					} else {
						CustomToast.longToast(context, Utils.getErrMsg(context, json));
					}
					// The list redraws on error too, so it reflects the current data after a
					// failed load.
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vender_admin, container, false);
		context = getActivity();
		groupLv = (ExpandableListView) view.findViewById(R.id.lv_group);
		adapter = new GroupAccountExpandableAdapter(context, groups, childs, null);
		groupLv.setAdapter(adapter);
		groupLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 首次展开时加载第一页成员
				if (childs.get(groups.get(groupPosition).id) == null) {
					queryGroupAccounts(groups.get(groupPosition), 0);
				}
			}
		});
		groupLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Ordinary member rows return false and get the list's default handling; the
				// load-more row is consumed here.
				if (adapter.getChildType(groupPosition, childPosition) != GroupAccountExpandableAdapter.CHILD_TYPE_LOADMORE) {
					return false;
				}
				if (queryGroupAccounts(groups.get(groupPosition), adapter.getLoadMorePageIndex(groupPosition, childPosition))) {
					// The spinner replaces the tip only when a request was actually sent, not when
					// one for this group is already pending.
					v.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
					v.findViewById(R.id.tv_loadmore_tip).setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});
		queryAccountGroup();
		return view;
	}

	/** 加载分组（VendermainAct 在移动分组后也会调用） */
	public void queryAccountGroup() {
		if (context == null) {
			return;
		}
		groupUrl = Utils.venderfomaturl(context, Misc.printf2Str("&action=queryAccountGroup"));
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, groupUrl, false, "");
	}

	/** 加载分组的第 page 页成员；该分组已有请求在途时不再发送 */
	private boolean queryGroupAccounts(GroupBean group, long page) {
		// containsValue scans the pending requests, so at most one member request per group is in
		// flight.
		if (memberRequests.containsValue(group.id)) {
			return false;
		}
		String action = Misc.printf2Str("&action=queryGroupAccounts&groupid=%s&page=%s&pagesize=%s", group.id, page,
				PAGE_SIZE);
		String url = Utils.venderfomaturl(context, action);
		// Keyed by the URL's hash because the handler identifies replies by msg.what.
		memberRequests.put(url.hashCode(), group.id);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, url, false, "");
		return true;
	}
}
