/*
 * Holds a plain reply parsed from JSON; code is a primitive int, so a reply that lacks it leaves
 * 0, which reads as success.
 */
package com.obvetor.yosr.model;

/**
 * Plain reply of the account requests that only report success: sending a code, resetting or
 * changing a password, unbinding. code 0 means success; otherwise error_description says why.
 */
public class ShopUserListResult {
	private int code;
	private String error_description;

	public int getCode() {
		return code;
	}

	public String getError_description() {
		return error_description;
	}

	@Override
	public String toString() {
		return "ShopUserListResult [code=" + code + ", error_description="
				+ error_description + "]";
	}
}
