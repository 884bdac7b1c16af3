/*
 * Stand-in for com.tencent.connect.UserInfo, QQ's get_user_info call, which no registry serves.
 * For a signed-in token it answers, on the main thread, a profile of the stand-in's own making:
 * {"ret":0,"msg":"","nickname":"QQ用户"+part of the openid,"gender":"男","figureurl_qq_1":...,
 * "figureurl_qq_2":...} (avatar URLs http://qlogo.example/qq/<openid>/40.png and /100.png). For a
 * token that is not signed in it answers onError, as QQ refuses a call without a session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private static final int ERROR_NOT_SIGNED_IN = 100030;

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		if (!token.isSessionValid()) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in to QQ"));
				}
			});
			return;
		}
		String openId = token.getOpenId();
		final JSONObject reply = new JSONObject();
		try {
			reply.put("ret", 0);
			reply.put("msg", "");
			reply.put("nickname", "QQ用户" + openId.substring(0, 6));
			reply.put("gender", "男");
			reply.put("figureurl_qq_1", "http://qlogo.example/qq/" + openId + "/40.png");
			reply.put("figureurl_qq_2", "http://qlogo.example/qq/" + openId + "/100.png");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply);
			}
		});
	}
}
