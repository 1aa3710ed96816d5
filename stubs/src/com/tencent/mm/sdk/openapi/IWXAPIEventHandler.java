// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a billing service that is not served
// here: the receiver of what IWXAPI.handleIntent reads from WeChat's intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
