/*
 * Stand-in for cn.sharesdk.framework.ShareSDK, the ShareSDK entry, which no registry serves.
 * Plain: no platform is contacted; initSDK only records that the SDK was set up, which the
 * OnekeyShare stand-in looks at.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	private static boolean initialized;

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		if (!initialized) {
			initialized = true;
			Log.d("ShareSDK", "set up for " + context.getPackageName());
		}
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}
}
