/*
 * Stand-in for com.sina.weibo.sdk.net.AsyncWeiboRunner, which runs Weibo API calls, which no
 * registry serves. Nothing goes to Weibo: users/show.json with a "uid" is answered with a profile
 * of the stand-in's own making for that uid ({"id","idstr","screen_name":"微博用户"+last digits of
 * the uid,"gender":"m","avatar_hd":"http://tva.sinaimg.example/<uid>/180.jpg"}); any other call is
 * refused with Weibo's error JSON. Answers come on the main thread. It checks no token.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	private static final String USERS_SHOW = "/2/users/show.json";
	private static final int ERROR_API_NOT_FOUND = 10014;
	private static final int ERROR_PARAM_MISSING = 10016;

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
		// httpMethod and the token in params go unused, and no network request is made. The Weibo
		// SDK sends the call to Weibo with the method given.
		String path = Uri.parse(url).getPath();
		final String answer;
		final boolean ok;
		try {
			if (USERS_SHOW.equals(path) && params.get("uid") != null) {
				answer = userProfile(params.get("uid"));
				ok = true;
			} else if (USERS_SHOW.equals(path)) {
				answer = error("miss required parameter (uid)", ERROR_PARAM_MISSING, path);
				ok = false;
			} else {
				answer = error("the API is not served here", ERROR_API_NOT_FOUND, path);
				ok = false;
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onComplete(answer);
				} else {
					listener.onWeiboException(new WeiboException(answer));
				}
			}
		});
	}

	private static String userProfile(String uid) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", Long.parseLong(uid));
		user.put("idstr", uid);
		user.put("screen_name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)));
		user.put("gender", "m");
		user.put("avatar_hd", "http://tva.sinaimg.example/" + uid + "/180.jpg");
		return user.toString();
	}

	private static String error(String error, int errorCode, String request) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("error", error);
		answer.put("error_code", errorCode);
		answer.put("request", request);
		return answer.toString();
	}
}
