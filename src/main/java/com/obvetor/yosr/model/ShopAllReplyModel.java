/*
 * Wraps one ShopAllReplyData under data, with a getter and a toString that prints it.
 */
package com.obvetor.yosr.model;

/**
 * Reply of a goods evaluation's reply list (and of the goods' evaluation list); data holds the
 * page of entries, the evaluation itself and the pager.
 */
public class ShopAllReplyModel {
	private ShopAllReplyData data;

	public ShopAllReplyData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ShopAllReplyModel [data=" + data + "]";
	}
}
