/*
 * A popup holding a ListView whose rows show each item's toString in tv_name. Clicks go straight
 * to the given listener, and the window does not dismiss itself on selection.
 */
package com.jalvonor.smartclient.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvonor.smartclient.R;

import java.util.List;

/**
 * 下拉选择框：以列表显示选项，点击交给调用者处理
 */
public class SpinerPopWindow<T> extends PopupWindow {

	public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<T>(context, R.layout.spiner_item_layout, R.id.tv_name, list));
		listView.setOnItemClickListener(clickListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null background lets the popup take key events, so a touch
		// outside or Back closes it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}
}
