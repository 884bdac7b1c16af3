/*
 * Stand-in for com.alipay.sdk.app.PayTask, Alipay's payment call, which no registry serves. It
 * contacts nobody and takes no money: pay() answers in Alipay's result form
 * "resultStatus={...};memo={...};result={...}" that a payment is not made, with the status of a
 * payment the user cancelled (6001). Only a test may make it answer paid (9000), through
 * setAnswerPaidForTests; nothing in the app or the start calls that.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static final String STATUS_PAID = "9000";
	private static final String STATUS_CANCELLED = "6001";

	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes every later pay() answer paid (true) or unpaid (false, the default). */
	public static void setAnswerPaidForTests(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Returns at once; Alipay's PayTask.pay blocks while its payment screen is up, which is why
	 * callers run it off the main thread.
	 */
	public String pay(String orderInfo) {
		Log.d("PayTask", "pay " + orderInfo + (answerPaid ? ": paid (test)" : ": not paid"));
		if (answerPaid) {
			return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={" + STATUS_CANCELLED + "};memo={用户中途取消};result={}";
	}
}
