/*
 * Encrypts or decrypts a request body with SHopMyAesUtils, using skey as the key and an IV derived
 * from time and skey, so both sides must use the same pair. The IV is the last 16 characters of
 * the MD5 of time + "@k#" + skey. Any failure is printed and an empty string is returned instead.
 */
package com.obvetor.yosr.utils;

/**
 * @Title: ShopMyPostUtils.java
 * @Description: 自定义post加密解密方法
 * 
 */
public class ShopMyPostUtils {
	public static String getPost(String time, String content, String skey) {
		String md5 = ShopMd5Utils.encode(time + "@k#" + skey);
		String iv = md5.substring(md5.length() - 16, md5.length());
		String result = "";
		try {
			result = SHopMyAesUtils.encrypt(content, "utf-8", skey, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String degetPost(String time, String content, String skey) {
		String md5 = ShopMd5Utils.encode(time + "@k#" + skey);
		String iv = md5.substring(md5.length() - 16, md5.length());
		String result = "";
		try {
			result = SHopMyAesUtils.decrypt(content, "utf-8", skey, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
