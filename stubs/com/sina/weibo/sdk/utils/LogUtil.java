/*
 * Stand-in for com.sina.weibo.sdk.utils.LogUtil, the Weibo SDK's logger, which no registry serves:
 * writes to the Android log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
	private LogUtil() {
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
