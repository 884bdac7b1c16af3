// Stand-in for xUtils (com.lidroid.xutils) 2.x: RequestCallBack, the answer of HttpUtils.send, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * @param msg the error's message
	 */
	public abstract void onFailure(HttpException error, String msg);
}
