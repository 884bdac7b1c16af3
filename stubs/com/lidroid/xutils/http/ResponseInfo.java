// Stand-in for xUtils (com.lidroid.xutils) 2.x: ResponseInfo, the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	/**
	 * Only the result is kept. xUtils's ResponseInfo also carries the status code, headers and
	 * content length, which this stub does not.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
