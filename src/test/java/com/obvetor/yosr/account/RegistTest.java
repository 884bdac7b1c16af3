/*
 * Tests sign-up on ShopRegistActivity, by mobile on the first tab and by email on the second. Each
 * successful flow sends a code, reads it back with codeSentTo, fills name, code and password, and
 * waits for the screen to finish. It then checks the created server record and the shared user
 * model. A refusal test walks each reason the server can give, including a code aged past its
 * validity by rewriting its sent time, and ends on the email tab's address check. Two more tests
 * cover the separate countdowns of the two send buttons and the static phone and email checks.
 */
package com.obvetor.yosr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopRegistActivity;
import com.obvetor.yosr.utils.ShopCheckedUtils;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistTest extends AccountTestSupport {
	/**
	 * Set by openRegist so a test can read SharedPreferences through the login screen it started
	 * from.
	 */
	private ShopLoginActivity login;

	private ShopRegistActivity openRegist() {
		login = openLogin();
		tap(login, R.id.tz_login_regist_foot);
		return next(login, ShopRegistActivity.class);
	}

	@Test
	public void registerByMobileWithTheSentCodeAndComeBackLoggedIn() throws Exception {
		ShopRegistActivity regist = openRegist();
		type(regist, R.id.tz_regist_edit_textView_mobile_edit, "13912345678");
		tap(regist, R.id.shop_regist_send_btn);
		String code = codeSentTo("13912345678");
		waitFor(() -> text(regist, R.id.tz_regist_by_mobile_success_text).equals("发送成功"));
		Button send = (Button) regist.findViewById(R.id.shop_regist_send_btn);
		assertFalse(send.isEnabled());
		// The countdown shows a bare number; the pattern accepts 0 through 69, one or two digits.
		waitFor(() -> text(regist, R.id.shop_regist_send_btn).matches("[1-6]?\\d"));

		type(regist, R.id.tz_regist_edit_textView_name_edit, "小明");
		type(regist, R.id.tz_regist_edit_textView_identifying, code);
		type(regist, R.id.tz_regist_edit_textView_edit_pass, "pass123");
		tap(regist, R.id.tz_regist_by_mobile_button);
		waitFor(regist::isFinishing);

		JsonObject account = storedUser("name", "小明");
		assertEquals("13912345678", account.get("mobile").getAsString());
		assertEquals("pass123", account.get("password").getAsString());
		assertTrue(user.getIsLogin());
		assertEquals(account.get("user_id").getAsString(), user.getUser_id());
		// a login screen coming back after the sign-up saves the new user and closes, once
		assertTrue(Robolectric.buildActivity(ShopLoginActivity.class).setup().get().isFinishing());
		assertEquals("小明", login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", null));
		assertFalse(Robolectric.buildActivity(ShopLoginActivity.class).setup().get().isFinishing());
	}

	@Test
	public void registerByEmailOnTheSecondTab() throws Exception {
		ShopRegistActivity regist = openRegist();
		tap(regist, R.id.shop_regist_by_mail_ll);
		type(regist, R.id.tz_regist_edit_textView_email_edit, "new@example.com");
		tap(regist, R.id.shop_regist_send_code_btn);
		String code = codeSentTo("new@example.com");
		waitFor(() -> text(regist, R.id.tz_regist_by_email_success_text).equals("发送成功"));
		assertFalse(regist.findViewById(R.id.shop_regist_send_code_btn).isEnabled());

		type(regist, R.id.tz_regist_email_edit_textView_name_edit, "mailer");
		type(regist, R.id.tz_regist_edit_textView_code, code);
		type(regist, R.id.tz_regist_edit_textView_editby_email_pass, "pass123");
		tap(regist, R.id.tz_regist_by_email_button);
		waitFor(regist::isFinishing);

		assertEquals("new@example.com", storedUser("name", "mailer").get("email").getAsString());
		assertTrue(user.getIsLogin());
		assertEquals("mailer", user.getName());
	}

	@Test
	public void badAddressesTakenNamesAndWrongOrStaleCodesAreRefused() throws Exception {
		ShopRegistActivity regist = openRegist();
		// Ten digits fail the local mobile check, so no request is sent and a toast shows.
		type(regist, R.id.tz_regist_edit_textView_mobile_edit, "1391234567");
		tap(regist, R.id.shop_regist_send_btn);
		waitForToast("请输入正确的手机号码");
		type(regist, R.id.tz_regist_edit_textView_mobile_edit, "13800000000");
		tap(regist, R.id.shop_regist_send_btn);
		// 13800000000 already belongs to the seeded account; the server says so and the send
		// button stays usable.
		waitFor(() -> text(regist, R.id.tz_regist_by_mobile_success_text).equals("该手机号已注册"));
		assertTrue(regist.findViewById(R.id.shop_regist_send_btn).isEnabled());

		type(regist, R.id.tz_regist_edit_textView_mobile_edit, "13912345678");
		tap(regist, R.id.shop_regist_send_btn);
		String code = codeSentTo("13912345678");
		type(regist, R.id.tz_regist_edit_textView_name_edit, "demo");
		type(regist, R.id.tz_regist_edit_textView_identifying, code);
		type(regist, R.id.tz_regist_edit_textView_edit_pass, "pass123");
		// Each assertStatus call changes one field, so the reply names exactly that cause: a taken
		// name, an empty password, then a wrong code.
		assertStatus(regist, "用户名已存在");
		type(regist, R.id.tz_regist_edit_textView_name_edit, "newbie");
		type(regist, R.id.tz_regist_edit_textView_edit_pass, "");
		assertStatus(regist, "密码为6到20位的字母或数字");
		type(regist, R.id.tz_regist_edit_textView_edit_pass, "pass123");
		type(regist, R.id.tz_regist_edit_textView_identifying, code.equals("000000") ? "111111" : "000000");
		assertStatus(regist, "验证码错误或已失效");
		synchronized (server.store) {
			// Moves the real code's send time back 11 minutes (660000 ms), and the server must
			// then treat it as stale.
			latestCode("13912345678").addProperty("sent", System.currentTimeMillis() - 11 * 60 * 1000L);
		}
		type(regist, R.id.tz_regist_edit_textView_identifying, code);
		assertStatus(regist, "验证码错误或已失效");
		// None of the refused attempts may have created the account.
		assertNull(storedUser("name", "newbie"));

		tap(regist, R.id.shop_regist_by_mail_ll);
		// The email tab runs its own address check before sending.
		type(regist, R.id.tz_regist_edit_textView_email_edit, "not-an-email");
		tap(regist, R.id.shop_regist_send_code_btn);
		waitForToast("请填写正确的邮箱");
	}

	@Test
	public void theMobileAndEmailCountdownsStopEachTheirOwn() throws Exception {
		ShopRegistActivity regist = openRegist();
		// The taken number makes the mobile send fail while the email send, tapped just after,
		// succeeds.
		type(regist, R.id.tz_regist_edit_textView_mobile_edit, "13800000000");
		tap(regist, R.id.shop_regist_send_btn);
		tap(regist, R.id.shop_regist_by_mail_ll);
		type(regist, R.id.tz_regist_edit_textView_email_edit, "new@example.com");
		tap(regist, R.id.shop_regist_send_code_btn);
		// the taken number's reply ends the mobile countdown, and the email one goes on
		waitFor(() -> text(regist, R.id.tz_regist_by_mobile_success_text).equals("该手机号已注册"));
		String shown = text(regist, R.id.shop_regist_send_code_btn);
		waitFor(() -> !text(regist, R.id.shop_regist_send_code_btn).equals(shown));
		// The mobile button is back to its idle label while the email button keeps counting.
		assertEquals("发送验证码", text(regist, R.id.shop_regist_send_btn));
	}

	@Test
	public void phoneAndEmailChecks() {
		// A valid number is 11 digits starting 13. A 12 prefix, ten digits, a leading space or
		// null all fail.
		assertTrue(ShopCheckedUtils.mobileCheck("13912345678"));
		assertFalse(ShopCheckedUtils.mobileCheck("12912345678"));
		assertFalse(ShopCheckedUtils.mobileCheck("1391234567"));
		assertFalse(ShopCheckedUtils.mobileCheck(" 13912345678"));
		assertFalse(ShopCheckedUtils.mobileCheck(null));
		assertTrue(ShopCheckedUtils.isEmail("a.b+c@mail.example.com"));
		// An address needs a dot in its domain and a local part before the @; null is refused.
		assertFalse(ShopCheckedUtils.isEmail("a@b"));
		assertFalse(ShopCheckedUtils.isEmail("@example.com"));
		assertFalse(ShopCheckedUtils.isEmail(null));
	}

	/** Taps register by mobile and waits for the status text the server's reply leaves. */
	private void assertStatus(ShopRegistActivity regist, String status) throws Exception {
		// Waits until the previous request has given the button back, so this tap is not
		// swallowed.
		waitFor(() -> regist.findViewById(R.id.tz_regist_by_mobile_button).isEnabled());
		((TextView) regist.findViewById(R.id.tz_regist_by_mobile_success_text)).setText("");
		tap(regist, R.id.tz_regist_by_mobile_button);
		waitFor(() -> text(regist, R.id.tz_regist_by_mobile_success_text).equals(status));
	}
}
