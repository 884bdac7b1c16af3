/*
 * Shared base for the member tests. Before each test it creates the preferences helper, logs in,
 * and resets the user's avatar, bind flag and sex, plus ShopMainActivity's static message flag,
 * because these outlive a single test. openMeTab and withText reach the me tab by its visible
 * label, as a user tap would.
 */
package com.obvetor.yosr.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopPreferencesUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the member tests share: the user as the splash leaves it, and opening the me tab as a tap does. */
abstract class MemberTestSupport extends ShopTestBase {
	/**
	 * Set by freshUser before every test; tests change it to steer screens that read it later.
	 */
	protected ShopUserModel user;

	@Before
	public void freshUser() {
		// the splash makes the preferences helper before any screen reads it
		new ShopPreferencesUtil(RuntimeEnvironment.getApplication());
		user = logIn();
		user.setAvatar(null);
		user.setNeed_bind("0");
		user.setSex("girl");
		// isMessage is static, so a value left by an earlier test would otherwise carry over.
		ShopMainActivity.isMessage = false;
	}

	/** Opens the main screen and taps its bottom tab "我的". */
	protected ShopMainActivity openMeTab() {
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		((View) withText(main.getWindow().getDecorView(), "我的").getParent().getParent()).performClick();
		return main;
	}

	/** The first visible TextView under root showing the text. */
	protected static TextView withText(View root, String text) {
		// Depth-first search in child order: the first match wins, and the result is null when no
		// view matches.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
