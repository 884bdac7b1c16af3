/*
 * Carries a Weibo app key and access token for calls to users/show; show builds the query and
 * hands it to the SDK's AsyncWeiboRunner.
 */
package com.obvetor.yosr.login.weibo.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users API, called with the signed-in user's access token.
 */
public class UsersAPI {
	private static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";
	private static final String HTTP_GET = "GET";

	private final Context context;
	private final String appKey;
	/**
	 * Must hold a token before show is called, because show reads getToken on it.
	 */
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * Asks for the profile of the user with this uid; the listener gets the users/show JSON, which
	 * WeiboUser.parse reads.
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(appKey);
		params.put("uid", uid);
		params.put("access_token", accessToken.getToken());
		// requestAsync returns at once; the answer or the error arrives later through the
		// listener.
		new AsyncWeiboRunner(context).requestAsync(URL_USERS_SHOW, params, HTTP_GET, listener);
	}
}
