/*
 * Checks input with two precompiled regular expressions; null gives false, and matches() must
 * cover the whole text.
 */
package com.obvetor.yosr.utils;

import java.util.regex.Pattern;

/**
 * 手机号码与邮箱格式校验
 */
public class ShopCheckedUtils {
	/** 11 digits starting with 1 and a second digit from 3 to 9, as mainland mobile numbers are. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Whether the text is a mobile number. Surrounding spaces are not accepted.
	 */
	public static boolean mobileCheck(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Whether the text is an email address of the form name@domain.tld.
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
