/*
 * Shows the outcome of a WeChat payment on a result screen. onCreate creates the IWXAPI and hands
 * it the launching intent before initView, so any text onResp chooses is already in showText when
 * initView puts it on screen. onNewIntent repeats this for later intents. Three buttons close the
 * screen, and one starts a phone call.
 */
package com.jalvonor.smartclient.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.push.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,
		View.OnClickListener {

	private TextView payResult;
	private String showText;
	private RelativeLayout btnBack;
	private View endView;
	private Button rechargeContinueBtn, contactServiceBtn;
	private String[] results;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		api.handleIntent(getIntent(), this);

		initView();
	}

	private void initView() {

		btnBack = (RelativeLayout) findViewById(R.id.rl_back);
		payResult = (TextView) findViewById(R.id.tv_pay_result);
		endView = findViewById(R.id.rl_end);
		rechargeContinueBtn = (Button) findViewById(R.id.btn_recharge_continue);
		contactServiceBtn = (Button) findViewById(R.id.btn_contact_custom_service);

		// 充值结果
		payResult.setText(showText);

		btnBack.setOnClickListener(this);
		endView.setOnClickListener(this);
		rechargeContinueBtn.setOnClickListener(this);
		contactServiceBtn.setOnClickListener(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		// The new intent is stored with setIntent so that getIntent returns it, and then it is
		// dispatched. The label is refreshed here because initView does not run again.
		payResult.setText(showText);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// 5: 微信支付回调
		if (resp.getType() == 5) {

			// The array must have at least three entries, since indexes 0 and 2 are read.
			results = getResources().getStringArray(R.array.recharge_status);

			// 充值提示
			showText = results[0];

			// Only errCode 0 shows results[2]. Codes -1, -2 and every other value leave
			// results[0], and each non-zero code is logged with its message.
			if (resp.errCode == 0) {
				// 充值成功
				showText = results[2];
			} else {
				Log.e("Data", "支付结果：" + "----" + resp.errCode + "---" + resp.errStr);

				if (resp.errCode == -1) {
					// 支付失败
					showText = results[0];
				} else if (resp.errCode == -2) {
					// 取消支付
					showText = results[0];
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == btnBack) {

			// 返回
			finish();

		} else if (v == endView) {

			// 退出返回
			finish();

		} else if (v == rechargeContinueBtn) {

			// 继续充值
			finish();

		} else if (v == contactServiceBtn) {

			callCustomService();
		}

	}

	/**
	 * ACTION_CALL places the call directly. Any exception from starting it, such as a
	 * SecurityException when call permission is missing, is printed and the screen stays open.
	 */
	private void callCustomService() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:0000-00000000"));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
