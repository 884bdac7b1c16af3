/*
 * Stand-in for com.sina.weibo.sdk.auth.AuthInfo, the app's Weibo registration (app key, redirect
 * URL, scope), which no registry serves. Nothing is checked against it; the app key names the
 * stand-in's Weibo user.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		// The redirect URL and scope are dropped. The Weibo SDK's AuthInfo keeps them and sends
		// them with its authorization request.
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
