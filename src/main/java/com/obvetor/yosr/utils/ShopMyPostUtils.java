package com.obvetor.yosr.utils;

/**
 * @Title: ShopMyPostUtils.java
 * @Description: 自定义post加密解密方法
 * 
 */
public class ShopMyPostUtils {
	public static String getPost(String time, String content, String skey) {
		String p = ShopMd5Utils.encode(time + "@k#" + skey);
		String iv = p.substring(p.length() - 16, p.length());
		String result = "";
		try {
			result = SHopMyAesUtils.encrypt(content, "utf-8", skey, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String degetPost(String time, String content, String skey) {
		String p = ShopMd5Utils.encode(time + "@k#" + skey);
		String iv = p.substring(p.length() - 16, p.length());
		String result = "";
		try {
			result = SHopMyAesUtils.decrypt(content, "utf-8", skey, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
