/*
 * Gives the current time either as whole Unix seconds in a string (milliseconds divided by 1000
 * and truncated) or as an abbreviated, locale-formatted date and time.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

public class ShopTimeUtils {
	public static String getTime() {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Log.i("engine_TimeUtils_time", time);
		return time;
	}
	
	public static String getDataTime(Context c) {
		return DateUtils.formatDateTime(c,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
	}
}
