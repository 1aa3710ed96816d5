// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that is not served
// here: the app's handle on WeChat. Only what the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Reads WeChat's intent and calls the handler; false when the intent is not from WeChat. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
