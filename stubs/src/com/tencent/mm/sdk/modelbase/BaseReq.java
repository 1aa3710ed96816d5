// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that is not served
// here: a request WeChat sends to the app. Only what the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
