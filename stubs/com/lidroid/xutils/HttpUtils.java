// Stand-in for xUtils (com.lidroid.xutils) 2.x: HttpUtils (here named HttpUtils), synchronous and asynchronous HTTP.
package com.lidroid.xutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Makes requests with HttpURLConnection. sendSync blocks and throws HttpException when the request
 * cannot be made or its status is 300 or more; send runs the same on a background thread and
 * answers on the main thread with the body as a String.
 */
public class HttpUtils {
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	private int timeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	/**
	 * @param connTimeout connect and read timeout in ms
	 */
	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/**
	 * Sets the connect and read timeout in ms of the requests sent after it.
	 */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		return request(method, url, params, timeout);
	}

	private static ResponseStream request(HttpRequest.HttpMethod method, String url, RequestParams params,
			int timeout) throws HttpException {
		HttpURLConnection connection = null;
		try {
			connection = new HttpRequest(method, url, params).execute(timeout);
			int status = connection.getResponseCode();
			// A status of 300 or more fails at once; xUtils' HttpUtils sends through Apache
			// HttpClient and retries failed requests before reporting them.
			if (status >= 300) {
				String reason = connection.getResponseMessage();
				connection.disconnect();
				throw new HttpException(status + (reason != null ? " " + reason : "") + ": " + url);
			}
			return new ResponseStream(connection);
		} catch (IOException e) {
			if (connection != null) {
				connection.disconnect();
			}
			throw new HttpException(e.toString(), e);
		}
	}

	/**
	 * Sends the request on a background thread and calls back on the main thread; a null callBack
	 * sends the request and drops its answer.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final int requestTimeout = timeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				HttpException failure = null;
				try {
					result = request(method, url, params, requestTimeout).readString();
				} catch (HttpException e) {
					failure = e;
				} catch (IOException e) {
					failure = new HttpException(e.toString(), e);
				}
				// Only onSuccess or onFailure is ever called, once per request; xUtils also calls
				// onStart and onLoading on the RequestCallBack.
				if (callBack == null) {
					return;
				}
				final String body = result;
				final HttpException error = failure;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							callBack.onSuccess(new ResponseInfo<String>(body));
						} else {
							callBack.onFailure(error, error.getMessage());
						}
					}
				});
			}
		});
	}
}
