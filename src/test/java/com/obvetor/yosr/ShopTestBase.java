/*
 * Gives Robolectric tests a stub shop server for each test, plus helpers that seed its store.
 * Other helpers wait on the main looper, follow started activities and tap views by their text.
 * startServer and restoreNetwork aim the JVM's HTTP proxy at the server, and dropNetwork aims it
 * at a closed port. The looper is paused, so nothing posted to it runs until a helper idles it.
 */
package com.obvetor.yosr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.model.ShopUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Starts the stub shop server for each test and points the app's HTTP at it through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ShopTestBase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		// The server is started on port 0, and port() gives the port it really listens on.
		server = ShopServer.start(0);
		// http.proxyHost and http.proxyPort route plain-HTTP URLConnection requests through the
		// stub, whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Lets replies still in flight reach their screens within this test, then stops the server. */
	@After
	public void stopServer() throws Exception {
		// Five rounds of 20 ms on the looper clock and 20 ms of real sleep, about 100 ms in all.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		server.stop();
	}

	/** Points the app's HTTP at a port where nothing listens, so its requests fail as on a dropped network. */
	protected void dropNetwork() throws IOException {
		// The socket takes a free port and closes at the end of the try, so nothing listens there
		// and connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	/** Points the app's HTTP back at the stub server. */
	protected void restoreNetwork() {
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Makes the app's user the seeded demo user, logged in. */
	protected ShopUserModel logIn() {
		// Changes the object that getInstance returns in place.
		ShopUserModel user = ShopUserModel.getInstance();
		user.setUser_id("1");
		user.setName("demo");
		user.setUnique("demo-uuid");
		user.setIsLogin(true);
		return user;
	}

	/** A line of the user's cart ("1" selected, "0" not). */
	protected JsonObject cartLine(String userId, String goodsId, int num, String selected) {
		JsonObject line = new JsonObject();
		line.addProperty("id", server.store.newId());
		line.addProperty("user_id", userId);
		line.addProperty("goods_id", goodsId);
		line.addProperty("num", num);
		line.addProperty("attr_ids", "");
		line.addProperty("selected", selected);
		line.addProperty("pro_type", "goods");
		line.addProperty("promotion_id", "");
		// The line is written into the store directly, so no request is made.
		server.store.cartItems.add(line);
		return line;
	}

	/** A delivery address of the user in 广东 广州市 天河区. */
	protected JsonObject address(String userId, String consignee, String street) {
		JsonObject a = new JsonObject();
		a.addProperty("id", server.store.newId());
		a.addProperty("user_id", userId);
		a.addProperty("consignee", consignee);
		a.addProperty("mobile", "13912345678");
		a.addProperty("province", "2");
		a.addProperty("city", "21");
		a.addProperty("district", "211");
		a.addProperty("address", street);
		server.store.addresses.add(a);
		return a;
	}

	/**
	 * Runs the main looper until the condition holds (the app's requests run on background threads); the looper's
	 * clock moves on with real time, so delayed messages come due as they would on a phone.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// After ten seconds of real time the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor moves the looper clock 20 ms on and runs what came due. The sleep gives
			// background threads time to post their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Builds the activity that `from` started last, which must be of class cls. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent out of the queue, so each call sees the one
		// after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup runs the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Clicks the nearest clickable view around the visible text. */
	protected static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + texts(root));
		}
		// Walks up from the matched text, such as a label inside a clickable row, to the first
		// view with a click listener.
		while (!v.hasOnClickListeners()) {
			ViewParent p = v.getParent();
			if (!(p instanceof View)) {
				throw new AssertionError("nothing clickable around " + text);
			}
			v = (View) p;
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// A hidden view hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match. The search goes depth first and the first hit wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible TextViews under the view. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
