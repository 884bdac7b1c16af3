/*
 * Stand-in for com.umeng.analytics.MobclickAgent, Umeng's usage statistics, which no registry
 * serves. Plain: it sends nothing anywhere; it times the pages the app reports and writes what it
 * would have reported to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
	private static boolean activityDurationTrack = true;

	private MobclickAgent() {
	}

	public static synchronized void onPageStart(String pageName) {
		pageStarts.put(pageName, SystemClock.elapsedRealtime());
		Log.d(TAG, "page start: " + pageName);
	}

	public static synchronized void onPageEnd(String pageName) {
		Long start = pageStarts.remove(pageName);
		if (start == null) {
			Log.w(TAG, "page end without start: " + pageName);
		} else {
			Log.d(TAG, "page end: " + pageName + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	/** Online parameters come from Umeng's servers; the stand-in has none to fetch. */
	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "online config for " + context.getPackageName() + ": none (stand-in)");
	}

	/** Switched off by apps that report their pages themselves through onPageStart/onPageEnd. */
	public static synchronized void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
		Log.d(TAG, "activity duration track: " + activityDurationTrack);
	}
}
