// Stand-in for xUtils (com.lidroid.xutils) 2.x: ResponseStream, the body of a successful HttpUtils.sendSync.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The open response of a request whose status was below 300. readString reads the whole body in the
 * charset of its Content-Type (UTF-8 when none is given) and closes the connection.
 */
public class ResponseStream {
	private static final String DEFAULT_CHARSET = "UTF-8";

	private final HttpURLConnection connection;

	public ResponseStream(HttpURLConnection connection) {
		this.connection = connection;
	}

	public String readString() throws IOException {
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return body.toString(charsetOf(connection.getContentType()));
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return DEFAULT_CHARSET;
	}
}
