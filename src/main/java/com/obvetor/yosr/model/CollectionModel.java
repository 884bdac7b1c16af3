/*
 * Gson fills this from the collect reply. result is kept as a String, not a boolean, and only
 * getters are offered.
 */
package com.obvetor.yosr.model;

/**
 * Reply of collecting or uncollecting a forum topic. result is the string "true" on success, with
 * msg to show; on failure reason and message say why.
 */
public class CollectionModel {
	private String result;
	private String msg;
	private String reason;
	private String message;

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
}
