/*
 * Holds the four users/show fields that the sign-in reads; parse builds an instance from the reply
 * text.
 */
package com.obvetor.yosr.login.weibo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as users/show answers it: the id as text, the screen name, the gender ("m", "f" or
 * "n") and the large avatar.
 */
public class WeiboUser {
	public String idstr;
	public String screen_name;
	public String gender;
	public String avatar_hd;

	/**
	 * Parses users/show JSON; null when the text is empty or not JSON.
	 */
	public static WeiboUser parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			WeiboUser user = new WeiboUser();
			// The explicit default turns missing keys into empty strings, so a parsed user never
			// has null fields.
			user.idstr = jsonObject.optString("idstr", "");
			user.screen_name = jsonObject.optString("screen_name", "");
			user.gender = jsonObject.optString("gender", "");
			user.avatar_hd = jsonObject.optString("avatar_hd", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "WeiboUser{idstr=" + idstr + ", screen_name=" + screen_name + ", gender=" + gender
				+ ", avatar_hd=" + avatar_hd + "}";
	}
}
