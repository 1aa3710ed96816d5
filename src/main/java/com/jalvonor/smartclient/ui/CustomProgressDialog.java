/*
 * Loading dialog showing a message under a frame animation that runs only while visible: show
 * starts it after the dialog appears and dismiss stops it first.
 */
package com.jalvonor.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.smartclient.R;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class CustomProgressDialog extends Dialog {

	private AnimationDrawable animation;

	public CustomProgressDialog(Context context, String msg, int animRes) {
		super(context);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.setBackgroundResource(animRes);
		// animRes must be an animation-list drawable, or this cast fails.
		animation = (AnimationDrawable) imageView.getBackground();
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
	}

	@Override
	public void show() {
		super.show();
		animation.start();
	}

	@Override
	public void dismiss() {
		animation.stop();
		super.dismiss();
	}
}
