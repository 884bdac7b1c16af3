/*
 * Stand-in for com.umeng.message.UmengRegistrar, which no registry serves: answers the device token
 * that the PushAgent stand-in made on enable(), or "" while the device is not registered.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	private UmengRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(PushAgent.KEY_DEVICE_TOKEN, "");
	}
}
