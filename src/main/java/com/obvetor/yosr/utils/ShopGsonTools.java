/*
 * Converts between JSON text and objects with a new Gson for each call; JSON names missing from a
 * class are skipped, and fields missing from the JSON keep their defaults.
 */
package com.obvetor.yosr.utils;

import com.google.gson.Gson;

/**
 * Gson转换工具: the replies of the server are parsed into the model classes, whose field names are
 * the JSON names.
 */
public class ShopGsonTools {

	/**
	 * Parses a JSON reply into a bean of the given class. A null or empty reply gives null.
	 */
	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(gsonString, cls);
	}

	/**
	 * Writes an object (a bean, a list, a map) as a JSON string.
	 */
	public static String createGsonString(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}
}
