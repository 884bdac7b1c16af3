/*
 * Holds a server reply parsed from JSON; result is a Boolean object, so it is null when the reply
 * lacks it.
 */
package com.obvetor.yosr.model;

/**
 * The reply to cancelling an unpaid order or to adding goods to the trolley: the result flag and
 * the server's message.
 */
public class ShopPayModel {
	private Boolean result;
	private String msg;

	public Boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
