/*
 * Takes the text between "resultStatus={" and the next "}" out of the raw answer; otherwise the
 * status stays null.
 */
package com.obvetor.yosr.model;

/**
 * The answer of the Alipay pay call, a string of the form
 * "resultStatus={9000};memo={...};result={...}". Only the status is taken out: 9000 means paid.
 */
public class AliPayResult {
	private static final String STATUS_KEY = "resultStatus={";

	private String resultStatus;

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		int start = rawResult.indexOf(STATUS_KEY);
		if (start < 0) {
			return;
		}
		start += STATUS_KEY.length();
		int end = rawResult.indexOf('}', start);
		if (end >= 0) {
			// Example: for "resultStatus={9000};memo={}", start lands just after the brace and end
			// at the next one, giving "9000".
			resultStatus = rawResult.substring(start, end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

}
