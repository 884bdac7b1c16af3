/*
 * Stand-in for com.tencent.connect.auth.QQAuth, QQ sign-in, which no registry serves. It answers
 * as QQ does when its user accepts: login() signs in at once a QQ user of the stand-in's own
 * making (openid derived from the app id, a fresh access token) and hands the listener, on the
 * main thread, the sign-in reply {"ret":0,"openid":...,"access_token":...,"expires_in":...}. It
 * checks nothing and holds no accounts. There is one session per app id, shared with Tencent.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class QQAuth {
	private static final long EXPIRES_IN_SECONDS = 90L * 24 * 60 * 60;
	private static final Map<String, QQAuth> instances = new HashMap<String, QQAuth>();

	private final QQToken token;

	private QQAuth(String appId) {
		this.token = new QQToken(appId);
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQAuth auth = instances.get(appId);
		if (auth == null) {
			auth = new QQAuth(appId);
			instances.put(appId, auth);
		}
		return auth;
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	/** Signs in unless already signed in; a running session is kept and the listener not called. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		// The activity and scope go unused: no QQ screen is shown and no scope is asked for. QQ's
		// SDK opens its sign-in screen for the scope given.
		if (token.isSessionValid()) {
			return;
		}
		String openId = UUID.nameUUIDFromBytes(("qq:" + token.getAppId()).getBytes(Charset.forName("UTF-8")))
				.toString().replace("-", "").toUpperCase(Locale.US);
		String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
		token.set(openId, accessToken, System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
		final JSONObject reply = new JSONObject();
		try {
			reply.put("ret", 0);
			reply.put("openid", openId);
			reply.put("access_token", accessToken);
			reply.put("expires_in", EXPIRES_IN_SECONDS);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply);
			}
		});
	}

	public void logout(Context context) {
		token.clear();
	}
}
