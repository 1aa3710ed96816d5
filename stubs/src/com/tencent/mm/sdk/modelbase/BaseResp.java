// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that is not served
// here: WeChat's answer to a request of the app (type 5 = payment). Only what the app reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 = done, -1 = failed, -2 = cancelled by the user */
	public int errCode;
	public String errStr;

	public abstract int getType();
}
