/*
 * Stand-in for com.tencent.tauth.Tencent, the entry of the QQ sign-in SDK, which no registry
 * serves. It plays a phone with QQ installed (SSO login supported) and signs in through the QQAuth
 * stand-in of the same app id, so the two share one session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;

public class Tencent {
	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return true;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		auth.login(activity, scope, listener);
	}
}
