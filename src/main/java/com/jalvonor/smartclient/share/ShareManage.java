/*
 * Constructing it at once opens the system chooser to share content as plain text, titled by
 * share_tips_title; the object keeps no state.
 */
package com.jalvonor.smartclient.share;

import android.app.Activity;
import android.content.Intent;

import com.jalvonor.smartclient.R;

/**
 * 分享：以纯文字交给系统的分享选择框
 */
public class ShareManage {

	public ShareManage(Activity activity, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_tips_title)));
	}
}
