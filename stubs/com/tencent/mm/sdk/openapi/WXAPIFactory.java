/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory, which no registry serves. The IWXAPI it
 * makes answers a SendAuth request as WeChat does when its user accepts, with a WeChat user of its
 * own making (openid derived from the app id, nickname "微信用户"+part of it, sex 1, avatar
 * http://wx.qlogo.example/<openid>/132.png); it checks nothing and holds no accounts.
 *
 * WeChat itself answers a sign-in by starting the app's wxapi.WXEntryActivity with a code, which
 * the app trades for an access token and then for the user's sns/userinfo. This app has no such
 * activity: ShopLoginActivity reads the result from a broadcast with action
 * ShopLoginActivity.ACTION_NAME carrying the user as a UserInfoWX under "userinfo". So the
 * stand-in plays that part too: on the main thread it turns the sns/userinfo answer into the
 * app's UserInfoWX (with Gson, as the app parses its models) and sends that broadcast.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.thridbean.UserInfoWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.nio.charset.Charset;
import java.util.UUID;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context.getApplicationContext(), appId);
	}

	private static class StandInWXAPI implements IWXAPI {
		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(final SendAuth.Req req) {
			if (req == null) {
				return false;
			}
			// Scope and state are only logged; whatever the scope, the same user comes back. The
			// broadcast carries no state, whereas WeChat returns the request's state with its
			// answer.
			Log.d("WXAPI", "sign-in asked, scope " + req.scope + ", state " + req.state);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					UserInfoWX user = new Gson().fromJson(userInfoAnswer(), UserInfoWX.class);
					Intent intent = new Intent(ShopLoginActivity.ACTION_NAME);
					intent.setPackage(context.getPackageName());
					intent.putExtra("userinfo", user);
					context.sendBroadcast(intent);
				}
			});
			return true;
		}

		/** The user's sns/userinfo answer, as WeChat gives it. */
		private String userInfoAnswer() {
			String openId = "o" + UUID.nameUUIDFromBytes(("wx:" + appId).getBytes(Charset.forName("UTF-8")))
					.toString().replace("-", "").substring(0, 27);
			JsonObject answer = new JsonObject();
			answer.addProperty("openid", openId);
			answer.addProperty("nickname", "微信用户" + openId.substring(1, 7));
			answer.addProperty("sex", 1);
			answer.addProperty("headimgurl", "http://wx.qlogo.example/" + openId + "/132.png");
			return answer.toString();
		}
	}
}
