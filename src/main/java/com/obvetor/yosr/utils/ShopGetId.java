/*
 * Returns a random id made from a UUID without hyphens (32 hex characters); it is generated on the
 * first call and read back afterwards.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识: made once per install and kept in its own preferences file, so that logging out
 * (which clears the "user" file) keeps it.
 */
public class ShopGetId {
	private static final String PREFS = "device";
	private static final String KEY = "uuid";

	/**
	 * Synchronized, so two first calls in one process cannot store two different ids; commit
	 * writes the id before returning.
	 */
	public static synchronized String getuuid(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY, uuid).commit();
		}
		return uuid;
	}
}
