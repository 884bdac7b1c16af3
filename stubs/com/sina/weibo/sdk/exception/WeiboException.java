/*
 * Stand-in for com.sina.weibo.sdk.exception.WeiboException, the error of a Weibo SDK call, which
 * no registry serves. For a refused API call the message is Weibo's error JSON
 * {"error":...,"error_code":...,"request":...}.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
