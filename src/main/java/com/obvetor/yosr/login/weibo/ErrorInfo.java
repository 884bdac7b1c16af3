/*
 * Holds the three fields of a Weibo error reply as strings; parse fills them and toString joins
 * them into one line.
 */
package com.obvetor.yosr.login.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error that Weibo answers, {"error":...,"error_code":...,"request":...}.
 */
public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	/**
	 * Parses Weibo's error JSON. Text that is not such JSON is kept whole as the error, so callers
	 * always get an ErrorInfo.
	 */
	public static ErrorInfo parse(String jsonString) {
		ErrorInfo errorInfo = new ErrorInfo();
		if (jsonString == null) {
			// With null input every field stays null.
			return errorInfo;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// optString gives an empty string for a missing key, so a JSON object without these
			// keys yields empty fields rather than nulls.
			errorInfo.error = jsonObject.optString("error");
			errorInfo.error_code = jsonObject.optString("error_code");
			errorInfo.request = jsonObject.optString("request");
		} catch (JSONException e) {
			errorInfo.error = jsonString;
		}
		return errorInfo;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
