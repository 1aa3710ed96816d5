/*
 * Vendor home screen with two tap targets: the add-collector item sends a broadcast with the
 * action string "action", and the user-count row opens UsermanagementAct.
 */
package com.jalvonor.smartclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.vender.UsermanagementAct;

/**
 * 厂商首页：扫码添加采集器（广播 "action"，由 VendermainAct 打开扫描）与用户统计
 */
public class Vendermianfag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vendermain, container, false);
		view.findViewById(R.id.addcaijiqi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment only signals here; whatever opens the scanner must have a receiver
				// registered for exactly this action string.
				getActivity().sendBroadcast(new Intent("action"));
			}
		});
		view.findViewById(R.id.ll_user_count).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), UsermanagementAct.class));
			}
		});
		return view;
	}
}
