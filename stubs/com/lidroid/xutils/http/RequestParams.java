// Stand-in for xUtils (com.lidroid.xutils) 2.x: RequestParams, the body parameters of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Body parameters in the order they are added; a name may repeat. Without files the body is
 * application/x-www-form-urlencoded in UTF-8 (a null value is sent as an empty one); once a File is
 * added it is multipart/form-data, each file a part with its file name.
 */
public class RequestParams {
	private static final String CHARSET = "UTF-8";

	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private final String boundary = "xutils-" + UUID.randomUUID().toString();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
		multipart = true;
	}

	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=" + CHARSET;
	}

	/**
	 * The string parameters as name=value pairs joined by '&', URL-encoded in UTF-8.
	 */
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			if (value instanceof File) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(names.get(i))).append('=').append(value == null ? "" : encode((String) value));
		}
		return sb.toString();
	}

	public void writeBody(OutputStream out) throws IOException {
		if (!multipart) {
			out.write(toQueryString().getBytes(CHARSET));
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n\r\n");
				out.write(head.toString().getBytes(CHARSET));
				copy(file, out);
			} else {
				head.append("\r\nContent-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
				out.write(head.toString().getBytes(CHARSET));
				if (value != null) {
					out.write(((String) value).getBytes(CHARSET));
				}
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
	}

	private static void copy(File file, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
