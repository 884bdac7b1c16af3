/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener, the callback of Weibo sign-in, which no
 * registry serves. onComplete gets the token values: "uid", "access_token", "expires_in" (seconds)
 * and "refresh_token".
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
