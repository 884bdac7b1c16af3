/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler, Weibo single sign-on, which no registry
 * serves. It answers as Weibo does when its user accepts: authorize() signs in a Weibo user of the
 * stand-in's own making (a numeric uid derived from the app key, a fresh access token valid for 30
 * days) and, on the main thread, hands the result to authorizeCallBack as the Weibo app's activity
 * result would come, which gives the listener the token values. It checks nothing and holds no
 * accounts. authorizeCallBack ignores results of other requests, as the app calls it from
 * onActivityResult for every result.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.nio.charset.Charset;
import java.util.UUID;

public class SsoHandler {
	private static final int REQUEST_CODE_SSO_AUTH = 0x5742;
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

	private final AuthInfo authInfo;
	private WeiboAuthListener authListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		// The activity is dropped. The Weibo SDK keeps it to open the Weibo app's sign-in screen
		// for a result.
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		authListener = listener;
		UUID user = UUID.nameUUIDFromBytes(("weibo:" + authInfo.getAppKey()).getBytes(Charset.forName("UTF-8")));
		final Intent data = new Intent();
		data.putExtra("uid", String.valueOf(1000000000L + (user.getMostSignificantBits() & 0x7fffffffL)));
		data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
		data.putExtra("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		data.putExtra("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authorizeCallBack(REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, data);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || authListener == null) {
			return;
		}
		WeiboAuthListener listener = authListener;
		authListener = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
