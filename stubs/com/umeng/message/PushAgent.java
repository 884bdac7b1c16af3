/*
 * Stand-in for com.umeng.message.PushAgent, Umeng's push service, which no registry serves. Plain:
 * no push channel is opened; enable() registers the device by giving it a device token of the
 * stand-in's own making, kept in the app's SharedPreferences, which UmengRegistrar then answers.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	static final String PREFS_NAME = "umeng_push_standin";
	static final String KEY_DEVICE_TOKEN = "device_token";

	private static PushAgent instance;

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_DEVICE_TOKEN, "");
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_DEVICE_TOKEN, token).commit();
		}
		Log.d("PushAgent", "enabled, device token " + token);
	}
}
