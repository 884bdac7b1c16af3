/*
 * Shared timeout value, 5 * 1000 = 5000; it is public and non-final, so any class may change it.
 */
package com.obvetor.yosr.utils;

public class ShopConstantUtil {
	public static int REQUESTTIMEOUT = 5 * 1000;
}
