/*
 * Reads the saved account type and skin index from SharedPreferences and puts the matching skin's
 * icon on top of the activity's tab radio buttons. Every drawable array lists one tab's selectors
 * in the same skin order, so one saved index picks the same skin for all tabs. The one-argument
 * constructor chooses tab icons by account type. The two-argument constructor uses the plant and
 * vendor icons, but only when isChild is true and a skin was saved. Views are looked up by id
 * during construction, so buttons that are not in the current layout are skipped rather than
 * failing.
 */
package com.jalvonor.smartclient.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;

import com.jalvonor.smartclient.R;
import com.zhy.changeskin.SkinManager;

public class SkinManage {
	private Activity activity;
	private boolean isChild;
	/**
	 * Position in every drawable array: 0 default, 1 orangered, 2 green, 3 tibetanblue. A saved
	 * value outside 0..3 throws ArrayIndexOutOfBoundsException when the icons are set.
	 */
	private int index;
	/**
	 * Parsed from the "type" preference and 0 when none is saved. In initData, 0 selects the
	 * four-tab set and 1 the five-tab vendor set; any other value leaves the icons as they are.
	 */
	private int accountType;
	/**
	 * Index 2 of this array and of each array below is the green variant, so one index gives
	 * matching icons across all tabs.
	 */
	int tab1[] = { R.drawable.tab_overview_selector_default,
			R.drawable.tab_overview_selector_orangered,
			R.drawable.tab_overview_selector_green,
			R.drawable.tab_overview_selector_tibetanblue };
	int tab2[] = { R.drawable.tab_details_selector_default,
			R.drawable.tab_details_selector_orangered,
			R.drawable.tab_details_selector_green,
			R.drawable.tab_details_selector_tibetanblue };
	int tab3[] = { R.drawable.tab_equipment_selector_default,
			R.drawable.tab_equipment_selector_orangered,
			R.drawable.tab_equipment_selector_green,
			R.drawable.tab_equipment_selector_tibetanblue };
	int tab4[] = { R.drawable.tab_log_selector_default,
			R.drawable.tab_log_selector_orangered,
			R.drawable.tab_log_selector_green,
			R.drawable.tab_log_selector_tibetanblue };

	int venderTab2[] = { R.drawable.plantdata_selector_default,
			R.drawable.plantdata_selector_orangered,
			R.drawable.plantdata_selector_green,
			R.drawable.plantdata_selector_tibetanblue };

	int venderTab4[] = { R.drawable.plantdevice_selector_default,
			R.drawable.plantdevice_selector_orangered,
			R.drawable.plantdevice_selector_green,
			R.drawable.plantdevice_selector_tibetanblue };

	int venderTab5[] = { R.drawable.plantalarm_selector_default,
			R.drawable.plantalarm_selector_orangered,
			R.drawable.plantalarm_selector_green,
			R.drawable.plantalarm_selector_tibetanblue };

	int plantTab1[] = { R.drawable.plantinfo_selector_default,
			R.drawable.plantinfo_selector_orangered,
			R.drawable.plantinfo_selector_green,
			R.drawable.plantinfo_selector_tibetanblue };

	int plantTab2[] = { R.drawable.plantmap_selector_default,
			R.drawable.plantmap_selector_orangered,
			R.drawable.plantmap_selector_green,
			R.drawable.plantmap_selector_tibetanblue };
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	/**
	 * Resources of the activity, kept so setDrawableImpl can load drawables after construction.
	 */
	private Resources rs;

	public SkinManage(Activity activity) {
		this.activity = activity;
		rs = activity.getResources();
		initData();
	}
	/**
	 * The isChild flag is stored before initDataClild runs because that method reads it to decide
	 * whether to set icons at all.
	 */
	public SkinManage(Activity activity,boolean isChild) {
		this.activity = activity;
		rs = activity.getResources();
		this.isChild=isChild;
		initDataClild();
	}
	/**
	 * Unlike initData, this ignores accountType and sets icons only when a skin was saved and
	 * isChild is true.
	 */
	private void initDataClild() {
		radio1 = (RadioButton) activity.findViewById(R.id.radio1);
		radio2 = (RadioButton) activity.findViewById(R.id.radio2);
		radio3 = (RadioButton) activity.findViewById(R.id.radio3);
		radio4 = (RadioButton) activity.findViewById(R.id.radio4);
		String tyle = SharedPreferencesUtils.getData(activity, "type");
		String skinData = SharedPreferencesUtils.getData(activity, "skinData");
		String venderSkinData = SharedPreferencesUtils.getData(activity, "venderSkinData");
		if (!TextUtils.isEmpty(tyle)) {
			// A non-numeric saved type throws NumberFormatException out of the constructor.
			accountType = Integer.parseInt(tyle);
		}
    	// skinData takes priority over venderSkinData. For example, an empty skinData and a
    	// venderSkinData of "3" give index 3, the tibetanblue icons.
    	if (!TextUtils.isEmpty(skinData)) {
    		index = Integer.parseInt(skinData);
		}else if(!TextUtils.isEmpty(venderSkinData)){
			index = Integer.parseInt(venderSkinData);
		}else {
			index = 0;
		}
    	Log.e("skin","上一次设置保存的皮肤"+skinData+"----"+venderSkinData);
		// With neither preference saved, the skin library is reset to "default" and the buttons
		// keep the icons from the layout.
		if (TextUtils.isEmpty(skinData) && TextUtils.isEmpty(venderSkinData)) {
			SkinManager.getInstance().changeSkin("default");
		} else if(isChild){
			radio1 = (RadioButton) activity.findViewById(R.id.radio1);
			radio2 = (RadioButton) activity.findViewById(R.id.radio2);
			radio3 = (RadioButton) activity.findViewById(R.id.radio3);
			radio4 = (RadioButton) activity.findViewById(R.id.radio4);
			// Found only here, so radio5 may be null in layouts without it; setDrawableImpl then
			// skips it.
			RadioButton radio5 = (RadioButton) activity.findViewById(R.id.radio5);
			setDrawableImpl(radio1, plantTab1[index]);
			setDrawableImpl(radio2, plantTab2[index]);
			setDrawableImpl(radio3, venderTab2[index]);
			setDrawableImpl(radio4, venderTab4[index]);
			setDrawableImpl(radio5, venderTab5[index]);
		}
	}
	private void initData() {
		radio1 = (RadioButton) activity.findViewById(R.id.radio1);
		radio2 = (RadioButton) activity.findViewById(R.id.radio2);
		radio3 = (RadioButton) activity.findViewById(R.id.radio3);
		radio4 = (RadioButton) activity.findViewById(R.id.radio4);
		String tyle = SharedPreferencesUtils.getData(activity, "type");
		String skinData = SharedPreferencesUtils.getData(activity, "skinData");
		String venderSkinData = SharedPreferencesUtils.getData(activity, "venderSkinData");
		if (!TextUtils.isEmpty(tyle)) {
			accountType = Integer.parseInt(tyle);
		}
    	if (!TextUtils.isEmpty(skinData)) {
    		index = Integer.parseInt(skinData);
		}else if(!TextUtils.isEmpty(venderSkinData)){
			index = Integer.parseInt(venderSkinData);
		}else {
			index = 0;
		}
    	Log.e("skin","上一次设置保存的皮肤"+skinData+"----"+venderSkinData);
		// initData still goes on to set icons below, using index 0 when nothing was saved.
		if (TextUtils.isEmpty(skinData) && TextUtils.isEmpty(venderSkinData)) {
			SkinManager.getInstance().changeSkin("default");
		}
		if (accountType == 0) {
			setDrawableImpl(radio1, tab1[index]);
			setDrawableImpl(radio2, tab2[index]);
			setDrawableImpl(radio3, tab3[index]);
			setDrawableImpl(radio4, tab4[index]);
		} else if (accountType == 1) {
			RadioButton radio5 = (RadioButton) activity.findViewById(R.id.radio5);
			setDrawableImpl(radio1, tab2[index]);
			setDrawableImpl(radio3, tab4[index]);
			setDrawableImpl(radio2, venderTab2[index]);
			setDrawableImpl(radio4, venderTab4[index]);
			setDrawableImpl(radio5, venderTab5[index]);
		}
	}

	/**
	 * Bounds are set explicitly because setCompoundDrawables draws nothing for a drawable without
	 * bounds. The drawable becomes the button's top icon, and a null button is ignored.
	 */
	public void setDrawableImpl(RadioButton button, int resourcesId) {
		if (null != button) {
			Drawable drawable = rs.getDrawable(resourcesId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(null, drawable, null, null);
		}
	}
}
