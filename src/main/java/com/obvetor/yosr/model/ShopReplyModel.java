/*
 * Holds a reply response: a success flag, one comment record of type
 * ShopCommentModel.Data.comment, and a text reason stored under the field name reson. Everything
 * is reached through plain getters and setters.
 */
package com.obvetor.yosr.model;

public class ShopReplyModel {
	private Boolean result;
	/**
	 * Reuses the nested comment type from ShopCommentModel, so changes to that type change this
	 * payload too.
	 */
	private ShopCommentModel.Data.comment data;
	private String reson;
	public String getReson() {
		return reson;
	}
	public void setReson(String reson) {
		this.reson = reson;
	}
	public Boolean getResult() {
		return result;
	}
	public void setResult(Boolean result) {
		this.result = result;
	}
	public ShopCommentModel.Data.comment getData() {
		return data;
	}
	public void setData(ShopCommentModel.Data.comment data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "ShopReplyModel [result=" + result + ", data="
				+ data + ", reson=" + reson + "]";
	}
}
