/*
 * Applies a skin chosen by broadcast: it checks the action, maps the index to a skin name, saves
 * the index under "venderSkinData", and switches the skin.
 */
package com.jalvonor.smartclient.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvonor.smartclient.utils.SharedPreferencesUtils;
import com.jalvonor.smartclient.utils.SkinManage;
import com.zhy.changeskin.SkinManager;

/**
 * 换肤广播 "com.eybond.skinChange"：extra "skin" 为皮肤序号（0 默认、1 橙红、2 绿、3 藏青，与 SkinManage 的图标顺序一致）
 */
public class SkinChangeReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.eybond.skinChange";
	public static final String EXTRA_SKIN = "skin";
	private static final String[] SKINS = { "default", "orangered", "green", "tibetanblue" };
	private Activity activity;

	public SkinChangeReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION.equals(intent.getAction())) {
			return;
		}
		int index = intent.getIntExtra(EXTRA_SKIN, 0);
		// Any index outside 0 to 3, such as 5 or -1, falls back to the default skin.
		if (index < 0 || index >= SKINS.length) {
			index = 0;
		}
		// The index is stored as a string; for example, index 2 is saved as "2".
		SharedPreferencesUtils.setData(activity, "venderSkinData", index + "");
		SkinManager.getInstance().changeSkin(SKINS[index]);
		// 按新皮肤重设底部标签图标
		new SkinManage(activity);
	}
}
