// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that is not served
// here. WeChat opens the app's .wxapi.WXPayEntryActivity with an intent whose int extra
// "_wxapi_command_type" is 5 for a payment result. No payment can be made through this
// stand-in, so that result is always "not paid" (errCode -1), whatever else the intent
// carries; only a test's own call to setPayResult may change it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	static final int COMMAND_PAY_BY_WX = 5;

	private static int payErrCode = -1;
	private static String payErrStr = "WeChat Pay is not available";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = payErrCode;
				resp.errStr = payErrStr;
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** For tests only: the result the next payment callbacks report (0 = paid). */
	public static void setPayResult(int errCode, String errStr) {
		payErrCode = errCode;
		payErrStr = errStr;
	}
}
