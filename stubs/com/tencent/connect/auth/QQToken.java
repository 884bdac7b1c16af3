/*
 * Stand-in for com.tencent.connect.auth.QQToken, the QQ sign-in session of one app id, which no
 * registry serves: the signed-in user's openid and access token, or none while signed out.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	QQToken(String appId) {
		this.appId = appId;
	}

	String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	void set(String openId, String accessToken, long expiresAt) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.expiresAt = expiresAt;
	}

	void clear() {
		set(null, null, 0);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}
}
