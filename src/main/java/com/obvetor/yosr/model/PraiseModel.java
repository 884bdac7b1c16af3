/*
 * One shape serves four kinds of reply, so a caller reads only the fields its request returns and
 * treats the others as possibly null. toString prints all five.
 */
package com.obvetor.yosr.model;

import java.util.List;

/**
 * Reply of a praise, a praise cancel, a report and the report preparation. result is the string
 * "true" on success, with msg to show; on failure reason and message say why. The report
 * preparation sends the report reasons as data.
 */
public class PraiseModel {
	/**
	 * Kept as text, so a missing result is null rather than false.
	 */
	private String result;
	private String msg;
	private String reason;
	private String message;
	private List<String> data;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getReason() {
		return reason;
	}

	public String getMessage() {
		return message;
	}

	public List<String> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "PraiseModel [result=" + result + ", msg=" + msg + ", reason="
				+ reason + ", message=" + message + ", data=" + data + "]";
	}
}
