/*
 * Sets up the account-screen tests. Before each test the shared user object and the screens'
 * static flags are set to signed out. After each test, every screen built through next has its
 * Timer fields cancelled. Screens are reached by tapping as a user would, and the codes the stub
 * server sent are read from its store under a lock on it.
 */
package com.obvetor.yosr.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopRegistActivity;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.privaren.YouSe.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import shopserver.Store;

/** What the account tests share: a signed-out user, the screens opened as taps open them, the codes the server sent. */
abstract class AccountTestSupport extends ShopTestBase {
	protected ShopUserModel user;

	@Before
	public void signedOut() {
		new ShopPreferencesUtil(RuntimeEnvironment.getApplication());
		user = ShopUserModel.getInstance();
		user.setIsLogin(false);
		user.setUser_id(null);
		user.setName(null);
		user.setNeed_bind(null);
		// These are static fields, which outlive a test, so each is put back to its starting
		// value.
		ShopRegistActivity.isRegist = false;
		ShopMainActivity.isFirst = true;
		ShopMainActivity.isMessage = false;
		MessageReceiver.mRegId = null;
	}

	/** Taps the bottom tab "我的" of a new main screen while signed out: the login screen opens. */
	protected ShopLoginActivity openLogin() {
		ShopMainActivity main = newMain();
		tapTab(main, "我的");
		// next checks that the tap started the login screen and builds it.
		return next(main, ShopLoginActivity.class);
	}

	/** Opens the signed-in user's me tab and taps its account-safety row. */
	protected Activity openSafeRow() {
		ShopMainActivity main = newMain();
		tapTab(main, "我的");
		// Clicked by id, without climbing to a clickable parent.
		main.findViewById(R.id.shop_user_safe_ll).performClick();
		return main;
	}

	/** A new main screen (a second one would find the home tab's message flag of the first set). */
	protected static ShopMainActivity newMain() {
		ShopMainActivity.isMessage = false;
		return Robolectric.buildActivity(ShopMainActivity.class).setup().get();
	}

	/** Taps the bottom tab with the name. */
	protected static void tapTab(ShopMainActivity main, String name) {
		View tab = withText(main.getWindow().getDecorView(), name);
		// Climbs from the label to the first ancestor that takes clicks.
		while (!tab.hasOnClickListeners()) {
			tab = (View) tab.getParent();
		}
		tab.performClick();
		// Runs what the tap posted to the looper before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the screen that the activity started last, which must be of the class. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T built = Robolectric.buildActivity(screen, intent).setup().get();
		// Recorded so that stopCountdowns can find its timers.
		SCREENS.add(built);
		return built;
	}

	/**
	 * Static, and cleared after every test.
	 */
	private static final List<Activity> SCREENS = new ArrayList<Activity>();

	/** Stops the code countdowns (java.util.Timer) of this test's screens, so that they don't tick into the next test. */
	@After
	public void stopCountdowns() throws Exception {
		for (Activity a : SCREENS) {
			// getDeclaredFields covers only the screen's own class, not its superclasses, and only
			// fields declared exactly as Timer match.
			for (Field f : a.getClass().getDeclaredFields()) {
				if (f.getType() == Timer.class) {
					f.setAccessible(true);
					if (f.get(a) != null) {
						((Timer) f.get(a)).cancel();
					}
				}
			}
		}
		SCREENS.clear();
	}

	/** The device loses its network (until the next test). */
	protected static void offline() {
		// With no active network, ShopNetUtil.checkNetWork returns false.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the toast with the text. */
	protected void waitForToast(String text) throws Exception {
		// Only ShadowToast's latest toast is compared, so an earlier toast with the same text does
		// not count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest code the server sent to the phone or email, waiting for it to be sent. */
	protected String codeSentTo(String address) throws Exception {
		waitFor(() -> latestCode(address) != null);
		// and lets the screen take the reply that follows
		Thread.sleep(300);
		// Runs the messages that came due during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		return latestCode(address).get("code").getAsString();
	}

	protected JsonObject latestCode(String address) {
		// The list is read under a lock on the store, since codes are added while the test runs.
		synchronized (server.store) {
			JsonObject found = null;
			for (JsonObject c : server.store.codes) {
				// The loop keeps overwriting, so the last matching entry, the latest code, is
				// returned, or null if none match.
				found = c.get("target").getAsString().equals(address) ? c : found;
			}
			return found;
		}
	}

	protected JsonObject storedUser(String field, String value) {
		synchronized (server.store) {
			// Uses the same lock on the store as latestCode.
			return Store.find(server.store.users, field, value);
		}
	}

	/** The first TextView under root showing the text. */
	protected static TextView withText(View root, String text) {
		// Unlike ShopTestBase's find, this also searches hidden views.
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
