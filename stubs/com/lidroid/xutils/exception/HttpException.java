// Stand-in for xUtils (com.lidroid.xutils) 2.x: HttpException, thrown when a request cannot be made or is refused.
package com.lidroid.xutils.exception;

/**
 * A request failed: the connection could not be made or broke off, or the server answered with an
 * HTTP status of 300 or more (the message then starts with the status code).
 */
public class HttpException extends Exception {
	/**
	 * xUtils's HttpException also keeps a numeric exception code. This stub has no code field, so
	 * the status reaches callers only at the start of the message.
	 */
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
