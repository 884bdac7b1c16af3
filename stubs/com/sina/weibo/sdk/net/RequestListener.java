/*
 * Stand-in for com.sina.weibo.sdk.net.RequestListener, the callback of a Weibo API call, which no
 * registry serves. The stand-ins call it on the main thread.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
