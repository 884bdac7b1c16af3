/*
 * Drives the forgot-password flows end to end against the test server: recovery by an SMS code,
 * recovery by a mailed code, and how the request buttons behave when the server is down or the
 * device is offline. Each recovery test first sends a code, then types a code that is sure to be
 * wrong, then the right one. It then checks the server's stored record for account 1 and, for
 * mobile, that only the new password logs in afterwards. Screens are reached by tapping and
 * following the started intent with next, so each step depends on the one before it having
 * launched its activity.
 */
package com.obvetor.yosr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvetor.yosr.activity.ShopEmailNameActivity;
import com.obvetor.yosr.activity.ShopFindPassByMobileActivity;
import com.obvetor.yosr.activity.ShopFindPassTypeActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopNewPassByEmailAvtivity;
import com.obvetor.yosr.activity.ShopNewPassByMobileActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPassTest extends AccountTestSupport {
	/**
	 * Reaches the recovery-type chooser the way a user does, from the login screen's
	 * forgot-password footer. Both recovery tests start here.
	 */
	private ShopFindPassTypeActivity openFindPassType() {
		ShopLoginActivity login = openLogin();
		tap(login, R.id.shop_forget_password_foot);
		return next(login, ShopFindPassTypeActivity.class);
	}

	@Test
	public void recoverByMobileThenTheNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		ShopFindPassTypeActivity type = openFindPassType();
		tap(type, R.id.shop_findpass_type_by_mobile_ll);
		ShopFindPassByMobileActivity find = next(type, ShopFindPassByMobileActivity.class);
		// 13800000000 is the number bound to the seeded account, so the server sends it a code.
		// codeSentTo then reads back the code that was sent.
		type(find, R.id.tz_findpass_edit_textView_mobile_edit, "13800000000");
		tap(find, R.id.shop_findpass_send_btn);
		String code = codeSentTo("13800000000");
		// Once a send has gone out, the send button stays disabled while its countdown runs.
		assertFalse(find.findViewById(R.id.shop_findpass_send_btn).isEnabled());

		// Picks a code that cannot match: if the real code is 000000 it types 111111, otherwise
		// 000000.
		type(find, R.id.tz_findpass_edit_textView_edit_code, code.equals("000000") ? "111111" : "000000");
		tap(find, R.id.shop_findpass_button);
		waitFor(() -> text(find, R.id.tz_findpass_prompt_text).equals("验证码错误或已失效"));
		// A refused code must not open the new-password screen.
		assertNull(shadowOf(find).peekNextStartedActivity());
		type(find, R.id.tz_findpass_edit_textView_edit_code, code);
		tap(find, R.id.shop_findpass_button);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		ShopNewPassByMobileActivity newPass = next(find, ShopNewPassByMobileActivity.class);
		// the code button goes on counting down after the check
		String shown = text(find, R.id.shop_findpass_send_btn);
		waitFor(() -> !text(find, R.id.shop_findpass_send_btn).equals(shown));

		// Mismatched entries fresh123 and fresh124 are refused before any request is made.
		type(newPass, R.id.tz_newpass_edit_textView_mobile_edit, "fresh123");
		type(newPass, R.id.tz_newpass_edit_textView_edit_pass, "fresh124");
		tap(newPass, R.id.shop_newpass_button);
		waitForToast("两次输入的密码不一致");
		// A five-character password is refused on length, and the confirm field still holds
		// fresh123.
		type(newPass, R.id.tz_newpass_edit_textView_mobile_edit, "fresh");
		tap(newPass, R.id.shop_newpass_button);
		waitForToast("密码长度必须大于6");
		type(newPass, R.id.tz_newpass_edit_textView_mobile_edit, "fresh123");
		type(newPass, R.id.tz_newpass_edit_textView_edit_pass, "fresh123");
		tap(newPass, R.id.shop_newpass_button);
		waitFor(() -> text(newPass, R.id.tz_newpass_prompt_text).equals("密码修改成功"));
		// The server's record for user 1 now carries the new password.
		assertEquals("fresh123", storedUser("user_id", "1").get("password").getAsString());

		// the code is used up
		type(newPass, R.id.tz_newpass_edit_textView_mobile_edit, "again123");
		// The same screen and code are reused for a second reset, which the server must refuse.
		type(newPass, R.id.tz_newpass_edit_textView_edit_pass, "again123");
		tap(newPass, R.id.shop_newpass_button);
		waitFor(() -> text(newPass, R.id.tz_newpass_prompt_text).equals("验证码错误或已失效"));

		// The old password 123456 must fail and fresh123 must log in as user 1.
		ShopLoginActivity login = openLogin();
		type(login, R.id.tz_login_edit_textView_name_edit, "demo");
		type(login, R.id.tz_login_edit_textView_pass_edit, "123456");
		tap(login, R.id.tz_login_login_button);
		waitForToast("用户名或密码错误");
		type(login, R.id.tz_login_edit_textView_pass_edit, "fresh123");
		tap(login, R.id.tz_login_login_button);
		waitFor(login::isFinishing);
		assertEquals("1", user.getUser_id());
	}

	@Test
	public void recoverByEmailWithTheMailedCode() throws Exception {
		ShopFindPassTypeActivity type = openFindPassType();
		tap(type, R.id.shop_findpass_type_by_email_ll);
		ShopEmailNameActivity email = next(type, ShopEmailNameActivity.class);
		// demo@example has no dot after the @, so the screen's own address check refuses it with a
		// toast.
		type(email, R.id.tz_email_edit_textView_mobile_edit, "demo@example");
		tap(email, R.id.shop_name_button);
		waitForToast("请填写正确的邮箱");
		// The address is well formed but belongs to no account, so the server refuses it.
		type(email, R.id.tz_email_edit_textView_mobile_edit, "nobody@example.com");
		tap(email, R.id.shop_name_button);
		waitForToast("该邮箱未绑定任何账号");
		type(email, R.id.tz_email_edit_textView_mobile_edit, "demo@example.com");
		tap(email, R.id.shop_name_button);
		// The code is read back before waiting for the next screen, which opens once the send
		// succeeds.
		String code = codeSentTo("demo@example.com");
		waitFor(() -> shadowOf(email).peekNextStartedActivity() != null);
		ShopNewPassByEmailAvtivity newPass = next(email, ShopNewPassByEmailAvtivity.class);

		// A wrong code is sent with a valid matching password, so the code is the only thing to
		// refuse.
		type(newPass, R.id.tz_newpass_by_email_edit_textView_code_edit, code.equals("000000") ? "111111" : "000000");
		type(newPass, R.id.tz_newpass_by_email_edit_textView_pass_edit, "mail1234");
		type(newPass, R.id.tz_newpass_by_email_edit_textView_edit_repass, "mail1234");
		tap(newPass, R.id.shop_newpass_by_email_button);
		waitFor(() -> text(newPass, R.id.tz_newpass_by_email_prompt_text).equals("验证码错误或已失效"));
		type(newPass, R.id.tz_newpass_by_email_edit_textView_code_edit, code);
		// Now the code is right but mail_1234 holds an underscore, so the expected reply is the
		// letters-or-digits password rule.
		type(newPass, R.id.tz_newpass_by_email_edit_textView_pass_edit, "mail_1234");
		type(newPass, R.id.tz_newpass_by_email_edit_textView_edit_repass, "mail_1234");
		tap(newPass, R.id.shop_newpass_by_email_button);
		waitFor(() -> text(newPass, R.id.tz_newpass_by_email_prompt_text).equals("密码为6到20位的字母或数字"));
		type(newPass, R.id.tz_newpass_by_email_edit_textView_pass_edit, "mail1234");
		type(newPass, R.id.tz_newpass_by_email_edit_textView_edit_repass, "mail1234");
		tap(newPass, R.id.shop_newpass_by_email_button);
		waitFor(() -> text(newPass, R.id.tz_newpass_by_email_prompt_text).equals("密码修改成功"));
		assertEquals("mail1234", storedUser("user_id", "1").get("password").getAsString());
	}

	@Test
	public void aFailedOrOfflineRequestGivesTheButtonBack() throws Exception {
		// One set of extras stands in for what the earlier screens would have passed on. new
		// Intent(extras) copies it for each screen so that setClass only retargets that copy.
		Intent extras = new Intent().putExtra("name", "demo").putExtra("phone", "13800000000").putExtra("vcode", "000000")
				.putExtra("email", "demo@example.com");
		ShopEmailNameActivity email = Robolectric.buildActivity(ShopEmailNameActivity.class).setup().get();
		type(email, R.id.tz_email_edit_textView_mobile_edit, "demo@example.com");
		ShopNewPassByMobileActivity byMobile = Robolectric.buildActivity(ShopNewPassByMobileActivity.class,
				new Intent(extras).setClass(email, ShopNewPassByMobileActivity.class)).setup().get();
		type(byMobile, R.id.tz_newpass_edit_textView_mobile_edit, "fresh123");
		type(byMobile, R.id.tz_newpass_edit_textView_edit_pass, "fresh123");
		ShopNewPassByEmailAvtivity byEmail = Robolectric.buildActivity(ShopNewPassByEmailAvtivity.class,
				new Intent(extras).setClass(email, ShopNewPassByEmailAvtivity.class)).setup().get();
		type(byEmail, R.id.tz_newpass_by_email_edit_textView_pass_edit, "mail1234");
		type(byEmail, R.id.tz_newpass_by_email_edit_textView_edit_repass, "mail1234");
		View[] buttons = { email.findViewById(R.id.shop_name_button), byMobile.findViewById(R.id.shop_newpass_button),
				byEmail.findViewById(R.id.shop_newpass_by_email_button) };
		// With the server stopped, each tap must disable its button while the request is in flight
		// and enable it again when the request fails.
		server.stop();
		for (View button : buttons) {
			button.performClick();
			assertFalse(button.isEnabled());
			waitFor(button::isEnabled);
		}
		// Offline, only the end state is checked: each button must come back enabled.
		offline();
		for (View button : buttons) {
			button.performClick();
			waitFor(button::isEnabled);
		}
	}
}
