/*
 * Reports whether an active network is connected, asking ConnectivityManager on every call without
 * caching.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class ShopNetUtil {

	/**
	 * Whether the device has a connected network right now. Every screen asks this before it
	 * starts a request and shows "当前无网络连接..." when it is false.
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is still connecting is not yet isConnected, so it also gives false.
		return info != null && info.isConnected();
	}
}
