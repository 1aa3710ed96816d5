/*
 * Shows a collector PN prefilled from the "code" extra, lets the user edit it, and on confirm
 * sends an addCollector request while a progress dialog is shown. The request URL is kept in
 * addUrl, and the handler reacts only to a message whose what equals that URL's hashCode. A
 * successful reply closes the screen; any other reply toasts the server's error and leaves the
 * field open for another try.
 */
package com.jalvonor.smartclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.push.BaseActivity;
import com.jalvonor.smartclient.ui.CustomProgressDialog;
import com.jalvonor.smartclient.utils.Misc;
import com.jalvonor.smartclient.utils.NetWorkUtil;
import com.jalvonor.smartclient.utils.Utils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 添加采集器：显示扫到的 PN（extra "code"，可修改），确认后由服务添加到厂商名下
 */
public class AddcollectAct extends BaseActivity {
	private Context context;
	private EditText pnEdt;
	private CustomProgressDialog dialog;
	private String addUrl = "";

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before parsing, so it also closes when the reply is not
			// valid JSON and the catch below swallows the error.
			if (msg.what == addUrl.hashCode()) {
				Utils.dimissDialogSilently(dialog);
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, R.string.success);
						finish();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcollect_main);
		context = this;
		pnEdt = (EditText) findViewById(R.id.enter_pn_edt);
		pnEdt.setText(getIntent().getStringExtra("code"));
		findViewById(R.id.back_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.surebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCollector();
			}
		});
	}

	private void addCollector() {
		// The PN is trimmed, so one made only of spaces counts as empty and no request is sent.
		String pn = pnEdt.getText().toString().trim();
		if (TextUtils.isEmpty(pn)) {
			CustomToast.longToast(context, R.string.empty_pn_number);
			return;
		}
		try {
			// The PN is URL-encoded as UTF-8 so characters such as & or spaces cannot break the
			// query; if building the URL fails, nothing is sent and no dialog appears.
			addUrl = Utils.venderfomaturl(context, Misc.printf2Str("&action=addCollector&pn=%s", URLEncoder.encode(pn, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		dialog = new CustomProgressDialog(context, getString(R.string.wanming), R.anim.frame);
		dialog.show();
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, addUrl, true, "");
	}
}
