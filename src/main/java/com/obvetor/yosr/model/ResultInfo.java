/*
 * Holds a boolean result, a msg and a nested Data whose only field is url, all read through
 * getters.
 */
package com.obvetor.yosr.model;

/**
 * Reply of the payment requests (order pay info, pay check) and of deleting a favourite. result
 * tells success and msg is the server's text; for a pay info reply data.url is the payment string
 * handed to the payment SDK.
 */
public class ResultInfo {
	/**
	 * A primitive, so a reply that leaves it out reads as false.
	 */
	private boolean result;
	private String msg;
	private Data data;

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
