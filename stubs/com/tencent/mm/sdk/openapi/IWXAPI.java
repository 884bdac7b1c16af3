/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI, the WeChat SDK's handle, which no registry
 * serves; WXAPIFactory makes it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendAuth.Req req);
}
