// Stand-in for xUtils (com.lidroid.xutils) 2.x: HttpRequest and its HttpMethod, one request over HttpURLConnection.
package com.lidroid.xutils.http.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.lidroid.xutils.http.RequestParams;

/**
 * One request: POST sends the parameters as the body, GET appends them to the URL's query. The
 * connection goes wherever the JVM's proxy settings send it.
 */
public class HttpRequest {

	/**
	 * Only GET and POST are offered. xUtils's HttpMethod also lists PUT, DELETE, HEAD and others.
	 */
	public enum HttpMethod {
		GET, POST
	}

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;

	public HttpRequest(HttpMethod method, String url, RequestParams params) {
		this.method = method;
		this.url = url;
		this.params = params;
	}

	/**
	 * Connects, sends the request and its body, and returns the connection ready for its response.
	 *
	 * @param timeout connect and read timeout in ms
	 */
	public HttpURLConnection execute(int timeout) throws IOException {
		String target = url;
		if (method == HttpMethod.GET && params != null) {
			String query = params.toQueryString();
			if (query.length() > 0) {
				target = url + (url.indexOf('?') < 0 ? '?' : '&') + query;
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod(method.name());
		if (method == HttpMethod.POST && params != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", params.getContentType());
			OutputStream out = connection.getOutputStream();
			try {
				params.writeBody(out);
			} finally {
				out.close();
			}
		}
		return connection;
	}
}
