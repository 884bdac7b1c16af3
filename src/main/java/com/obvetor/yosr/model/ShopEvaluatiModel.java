/*
 * Holds the evaluation post reply: a primitive boolean result and two texts, with toString
 * printing all three.
 */
package com.obvetor.yosr.model;

/**
 * Reply of posting a goods evaluation with its photos. result tells success, with message to
 * show; on failure reason says why.
 */
public class ShopEvaluatiModel {
	/**
	 * Defaults to false when the reply leaves it out.
	 */
	private boolean result;
	private String message;
	private String reason;

	public boolean isResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "ShopEvaluatiModel [result=" + result + ", message=" + message
				+ ", reason=" + reason + "]";
	}
}
