/*
 * Covers login on ShopLoginActivity: with a name and password, field checks and a wrong password,
 * and sign-ins through QQ, WeChat and Weibo. Each test taps through the real screen and waits
 * until it finishes. It then checks the shared user model, the user SharedPreferences file, and
 * the server store's users and device tokens. Third-party accounts come back with need_bind 1, and
 * the last test completes one through ShopPrefectActivity. After that, the same Me-tab row opens
 * ShopUserSafeActivity instead.
 */
package com.obvetor.yosr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopPrefectActivity;
import com.obvetor.yosr.activity.ShopUserSafeActivity;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.privaren.YouSe.R;

import org.junit.Test;

public class LoginTest extends AccountTestSupport {
	@Test
	public void logInWithNameAndPasswordStoresTheUserAndSendsTheDeviceToken() throws Exception {
		// The static registration id is set before login so the device token sent after it can be
		// checked at the end.
		MessageReceiver.mRegId = "regid-demo";
		ShopLoginActivity login = openLogin();
		type(login, R.id.tz_login_edit_textView_name_edit, "demo");
		type(login, R.id.tz_login_edit_textView_pass_edit, "123456");
		tap(login, R.id.tz_login_login_button);
		waitFor(login::isFinishing);

		assertTrue(user.getIsLogin());
		assertEquals("1", user.getUser_id());
		assertEquals("demo", user.getName());
		SharedPreferences saved = login.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("isLogin", false));
		assertEquals("1", saved.getString("user_id", null));
		// The login state and id are saved locally, but the password is not.
		assertNull(saved.getString("password", null));
		// Reads the store under its own lock, as the other store reads in these tests do.
		synchronized (server.store) {
			JsonObject token = server.store.deviceTokens.get(0);
			assertEquals("1", token.get("owner").getAsString());
			assertEquals("regid-demo", token.get("devicetoken").getAsString());
		}
	}

	@Test
	public void shortFieldsAreRefusedAndAWrongPasswordShowsTheServersError() throws Exception {
		ShopLoginActivity login = openLogin();
		// A one-letter name fails the 2-to-15 rule before the password is even looked at.
		type(login, R.id.tz_login_edit_textView_name_edit, "d");
		tap(login, R.id.tz_login_login_button);
		waitForToast("用户名为2到15位字母数字或中文");
		type(login, R.id.tz_login_edit_textView_name_edit, "demo");
		type(login, R.id.tz_login_edit_textView_pass_edit, "");
		tap(login, R.id.tz_login_login_button);
		waitForToast("密码为6到20位的字母或数字");
		// 654321 passes the local checks, so the wrong-password message comes from the server and
		// the screen stays open.
		type(login, R.id.tz_login_edit_textView_pass_edit, "654321");
		tap(login, R.id.tz_login_login_button);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(user.getIsLogin());
	}

	@Test
	public void qqWeChatAndWeiboSignInsMakeOneAccountEachThatNeedsItsDetails() throws Exception {
		// Each row pairs the expected qd channel with the button id, kept as a string so it fits
		// the array and is parsed back when tapped. QQ comes last again to show a repeat sign-in
		// reuses its account.
		String[][] buttons = { { "qq", String.valueOf(R.id.shop_qq_login) }, { "weixin", String.valueOf(R.id.shop_wx_login) },
				{ "sina", String.valueOf(R.id.shop_wb_login) }, { "qq", String.valueOf(R.id.shop_qq_login) } };
		for (String[] button : buttons) {
			// Logs out before each round so every button starts from a logged-out login screen.
			user.setIsLogin(false);
			ShopLoginActivity login = openLogin();
			tap(login, Integer.parseInt(button[1]));
			waitFor(login::isFinishing);
			JsonObject account = storedUser("user_id", user.getUser_id());
			assertEquals(button[0], account.get("qd").getAsString());
			// Every third-party account comes back needing its details, with need_bind "1".
			assertEquals("1", user.getNeed_bind());
			assertTrue(user.getIsLogin());
		}
		// the second QQ sign-in finds the account made by the first
		assertEquals(4, server.store.users.size());
	}

	@Test
	public void aThirdPartyAccountCompletesItsDetailsFromTheMeTab() throws Exception {
		ShopLoginActivity login = openLogin();
		tap(login, R.id.shop_qq_login);
		waitFor(login::isFinishing);
		// With need_bind "1", the Me-tab row leads to ShopPrefectActivity, which shows the
		// signed-in user's name.
		ShopPrefectActivity prefect = next(openSafeRow(), ShopPrefectActivity.class);
		assertEquals(user.getName(), text(prefect, R.id.user_name));

		type(prefect, R.id.shop_prefect_mm_edit, "13900000001");
		tap(prefect, R.id.shop_prefect_code_btn);
		String code = codeSentTo("13900000001");
		Button codeBtn = (Button) prefect.findViewById(R.id.shop_prefect_code_btn);
		waitFor(() -> codeBtn.getText().toString().endsWith("秒后重新发送验证码"));
		// The code button stays disabled while its countdown text runs.
		assertFalse(codeBtn.isEnabled());

		// 12345 has five characters and is refused with the greater-than-5 length message.
		type(prefect, R.id.shop_prefect_pass_edit, "12345");
		tap(prefect, R.id.shop_prefect_send_button);
		waitForToast("密码长度必须大于5");
		type(prefect, R.id.shop_prefect_pass_edit, "secret1");
		// A code sure to be wrong is checked against the now valid password secret1.
		type(prefect, R.id.shop_prefect_code_edit, code.equals("000000") ? "111111" : "000000");
		tap(prefect, R.id.shop_prefect_send_button);
		waitForToast("验证码错误或已失效");
		type(prefect, R.id.shop_prefect_code_edit, code);
		tap(prefect, R.id.shop_prefect_send_button);
		waitFor(prefect::isFinishing);

		JsonObject account = storedUser("user_id", user.getUser_id());
		assertEquals("13900000001", account.get("mobile").getAsString());
		assertEquals("secret1", account.get("password").getAsString());
		// Completing the details sets need_bind to "0" both on the server and in the local model,
		// so the same row now opens the safety screen.
		assertEquals("0", account.get("need_bind").getAsString());
		assertEquals("0", user.getNeed_bind());
		assertNotNull(next(openSafeRow(), ShopUserSafeActivity.class));
	}

}
