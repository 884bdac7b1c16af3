/*
 * One loose shape for short shop replies: a primitive boolean result, a code String, msg and a
 * text data field, read through getters.
 */
package com.obvetor.yosr.model;

/**
 * Short reply of the shop's actions (delete an address, collect a good, cart changes, coupon).
 * result tells success, or code "0" where the server answers with a code; msg is the text shown
 * on failure. data carries a string payload, such as the page URL of the customer service.
 */
public class ShopErroModel {
	/**
	 * A primitive, so when the reply leaves it out it reads as false.
	 */
	private boolean result;
	private String code;
	private String msg;
	private String data;

	public boolean getResult() {
		return result;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
