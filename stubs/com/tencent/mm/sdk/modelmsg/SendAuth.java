/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendAuth, the WeChat sign-in request, which no registry
 * serves: the scope asked for and the state the app gets back.
 */
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {
	private SendAuth() {
	}

	public static class Req {
		public String scope;
		public String state;
	}
}
