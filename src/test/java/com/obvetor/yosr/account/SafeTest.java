/*
 * Tests the account safety screen for a logged-in user 1. It covers changing the password with the
 * old one, and changing the mobile or email by first verifying a code sent to the old address,
 * then binding a new one with its own code. @Before logs in, sets need_bind to "0" so the Me-tab
 * row opens ShopUserSafeActivity, and stores it in safe for every test. Checks read the server's
 * record for user 1 after each step. The last test builds the bind, update and details screens
 * directly to check that failed or offline requests re-enable their buttons and close dialogs.
 */
package com.obvetor.yosr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.obvetor.yosr.activity.ShopBindEmailActivity;
import com.obvetor.yosr.activity.ShopBindMobileActivity;
import com.obvetor.yosr.activity.ShopPrefectActivity;
import com.obvetor.yosr.activity.ShopUpdateEmailActivity;
import com.obvetor.yosr.activity.ShopUpdateMobileActivity;
import com.obvetor.yosr.activity.ShopUpdatePassActivity;
import com.obvetor.yosr.activity.ShopUserSafeActivity;
import com.privaren.YouSe.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SafeTest extends AccountTestSupport {
	private ShopUserSafeActivity safe;

	@Before
	public void openSafe() {
		logIn();
		// need_bind "0" makes the row open the safety screen rather than the details screen.
		user.setNeed_bind("0");
		safe = next(openSafeRow(), ShopUserSafeActivity.class);
	}

	/**
	 * Returns a code certain to differ from the given one: 111111 when the code is 000000,
	 * otherwise 000000.
	 */
	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void changeThePasswordWithTheOldOne() throws Exception {
		tap(safe, R.id.shop_safe_update_pass_ll);
		ShopUpdatePassActivity update = next(safe, ShopUpdatePassActivity.class);
		type(update, R.id.tz_updatepass_edit_textView_oldpass_edit, "123456");
		type(update, R.id.tz_newpass_by_email_edit_textView_pass_edit, "newpass1");
		// Mismatched new entries are refused locally before the old password is checked.
		type(update, R.id.tz_updatepass_edit_textView_edit_repass, "newpass2");
		tap(update, R.id.shop_updatepass_button);
		waitForToast("两次输入的密码不一致");
		type(update, R.id.tz_updatepass_edit_textView_edit_repass, "newpass1");
		// Fixing the confirmation but giving a wrong old password gets the server's refusal
		// instead.
		type(update, R.id.tz_updatepass_edit_textView_oldpass_edit, "654321");
		tap(update, R.id.shop_updatepass_button);
		waitFor(() -> text(update, R.id.tz_updatepass_prompt_text).equals("原密码错误"));
		type(update, R.id.tz_updatepass_edit_textView_oldpass_edit, "123456");
		tap(update, R.id.shop_updatepass_button);
		waitFor(() -> text(update, R.id.tz_updatepass_prompt_text).equals("密码修改成功"));
		assertEquals("newpass1", storedUser("user_id", "1").get("password").getAsString());
		// After success the old-password field is cleared.
		assertEquals("", text(update, R.id.tz_updatepass_edit_textView_oldpass_edit));
	}

	@Test
	public void changeTheMobileWithACodeToTheOldNumberThenOneToTheNew() throws Exception {
		tap(safe, R.id.shop_safe_update_mobile_ll);
		ShopUpdateMobileActivity update = next(safe, ShopUpdateMobileActivity.class);
		// No number is typed here: the code goes to the account's current mobile, 13800000000.
		tap(update, R.id.shop_update_moblie_send_btn);
		String code = codeSentTo("13800000000");
		type(update, R.id.tz_update_moblie_edit_textView_code_edit, wrong(code));
		tap(update, R.id.shop_update_moblie_button);
		waitFor(() -> text(update, R.id.tz_update_moblie_prompt_text).equals("验证码错误或已失效"));
		assertEquals("13800000000", storedUser("user_id", "1").get("mobile").getAsString());
		type(update, R.id.tz_update_moblie_edit_textView_code_edit, code);
		tap(update, R.id.shop_update_moblie_button);
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		// Verifying the old number clears the stored mobile before the bind screen opens.
		assertEquals("", storedUser("user_id", "1").get("mobile").getAsString());

		ShopBindMobileActivity bind = next(update, ShopBindMobileActivity.class);
		type(bind, R.id.tz_bind_mobile_edit_textView_mobile_edit, "13700000002");
		tap(bind, R.id.shop_bind_mobile_send_btn);
		String newCode = codeSentTo("13700000002");
		type(bind, R.id.tz_bind_mobile_edit_textView_edit_code, wrong(newCode));
		tap(bind, R.id.shop_bind_mobile_button);
		waitFor(() -> text(bind, R.id.tz_bind_mobile_prompt_text).equals("验证码错误或已失效"));
		type(bind, R.id.tz_bind_mobile_edit_textView_edit_code, newCode);
		tap(bind, R.id.shop_bind_mobile_button);
		waitFor(() -> text(bind, R.id.tz_bind_mobile_prompt_text).equals("手机绑定成功"));
		assertEquals("13700000002", storedUser("user_id", "1").get("mobile").getAsString());
		// the code button goes on counting down after the bind
		String shown = text(bind, R.id.shop_bind_mobile_send_btn);
		waitFor(() -> !text(bind, R.id.shop_bind_mobile_send_btn).equals(shown));
	}

	@Test
	public void changeTheEmailWithACodeToTheOldAddressThenOneToTheNew() throws Exception {
		tap(safe, R.id.shop_safe_update_email_ll);
		ShopUpdateEmailActivity update = next(safe, ShopUpdateEmailActivity.class);
		tap(update, R.id.shop_update_email_send_btn);
		String code = codeSentTo("demo@example.com");
		type(update, R.id.tz_update_email_edit_textView_code_edit, wrong(code));
		tap(update, R.id.shop_update_email_button);
		waitFor(() -> text(update, R.id.tz_update_email_prompt_text).equals("验证码错误或已失效"));
		assertNull(shadowOf(update).peekNextStartedActivity());
		type(update, R.id.tz_update_email_edit_textView_code_edit, code);
		tap(update, R.id.shop_update_email_button);
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		assertEquals("", storedUser("user_id", "1").get("email").getAsString());

		ShopBindEmailActivity bind = next(update, ShopBindEmailActivity.class);
		// demo@example has no dot in its domain, so the bind screen refuses it locally with a
		// toast.
		type(bind, R.id.tz_bind_email_edit_textView_email_edit, "demo@example");
		tap(bind, R.id.shop_bind_email_send_btn);
		waitForToast("请输入正确的邮箱");
		type(bind, R.id.tz_bind_email_edit_textView_email_edit, "demo2@example.com");
		tap(bind, R.id.shop_bind_email_send_btn);
		String newCode = codeSentTo("demo2@example.com");
		// Only the right code is tried here; the wrong-code path is covered for mobile above.
		type(bind, R.id.tz_bind_email_edit_textView_edit_code, newCode);
		tap(bind, R.id.shop_bind_email_button);
		waitFor(() -> text(bind, R.id.tz_bind_email_prompt_text).equals("邮箱绑定成功"));
		assertEquals("demo2@example.com", storedUser("user_id", "1").get("email").getAsString());
	}

	@Test
	public void aFailedOrOfflineRequestGivesTheButtonBack() throws Exception {
		ShopBindMobileActivity bindMobile = Robolectric.buildActivity(ShopBindMobileActivity.class).setup().get();
		// a bind reply that lands after a refused number was tapped to get a code
		type(bindMobile, R.id.tz_bind_mobile_edit_textView_mobile_edit, "123");
		// The bind tap sends a request; the send tap right after is refused locally because 123 is
		// not a valid number.
		tap(bindMobile, R.id.shop_bind_mobile_button);
		tap(bindMobile, R.id.shop_bind_mobile_send_btn);
		waitFor(() -> bindMobile.findViewById(R.id.tz_bind_mobile_prompt_text).getVisibility() == View.VISIBLE);
		// The late bind reply must leave the bind button enabled even though the refused send came
		// after it.
		assertTrue(bindMobile.findViewById(R.id.shop_bind_mobile_button).isEnabled());

		Activity[] screens = { bindMobile, Robolectric.buildActivity(ShopBindEmailActivity.class).setup().get(),
				Robolectric.buildActivity(ShopUpdateMobileActivity.class).setup().get(),
				Robolectric.buildActivity(ShopUpdateEmailActivity.class).setup().get() };
		// Each button id lines up by index with the screen in screens.
		int[] buttons = { R.id.shop_bind_mobile_button, R.id.shop_bind_email_button, R.id.shop_update_moblie_button,
				R.id.shop_update_email_button };
		// Against a stopped server, each tap must disable its button and the failure must enable
		// it again.
		server.stop();
		for (int i = 0; i < screens.length; i++) {
			View button = screens[i].findViewById(buttons[i]);
			button.performClick();
			assertFalse(button.isEnabled());
			waitFor(button::isEnabled);
		}
		// Offline, each button must again end up enabled.
		offline();
		for (int i = 0; i < screens.length; i++) {
			View button = screens[i].findViewById(buttons[i]);
			button.performClick();
			waitFor(button::isEnabled);
		}
		ShopPrefectActivity prefect = Robolectric.buildActivity(ShopPrefectActivity.class).setup().get();
		type(prefect, R.id.shop_prefect_pass_edit, "secret1");
		tap(prefect, R.id.shop_prefect_send_button);
		waitForToast("当前无网络连接...");
		// The offline toast shows, and the progress dialog is not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
