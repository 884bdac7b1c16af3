/*
 * Holds the WeChat profile parsed from JSON; it has no setters, so only parsing fills it, and sex
 * stays a String.
 */
package com.obvetor.yosr.thridbean;

import java.io.Serializable;

/**
 * The WeChat user of a WeChat sign-in, as WeChat's sns/userinfo answers it (field names are the
 * JSON names). It travels to ShopLoginActivity in the broadcast extra "userinfo".
 */
public class UserInfoWX implements Serializable {
	/**
	 * Fixed, so writing the object into the extra and reading it back do not depend on a computed
	 * id.
	 */
	private static final long serialVersionUID = 1L;

	private String openid;
	private String nickname;
	// 1 for male, 2 for female, 0 when not given
	private String sex;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
