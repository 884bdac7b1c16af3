/*
 * Tests of the sex choice at start, the in-app web page, and the handling of push registration and
 * clicked notifications. afterSplash runs the splash screen and returns the next screen it starts,
 * both to check routing and to trigger the splash's side effects. push acts as the push service:
 * it broadcasts a message or command to the app's receiver and idles the main looper, so that the
 * receiver has acted before the asserts run.
 */
package com.obvetor.yosr.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopLodingActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopSplashActivity;
import com.obvetor.yosr.activity.ShopWebViewActivity;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.privaren.YouSe.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import shopserver.Store;

public class SexWebAndPushTest extends MemberTestSupport {
	/**
	 * The Robolectric application, used for broadcasts, preferences, system services and
	 * started-activity checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startWithoutASexAsksForItAndThePictureSavesItsValue() throws Exception {
		server.store.seed.getAsJsonObject("settings").addProperty("sex_choice", "1"); // the shop offers the choice
		user.setSex(null);
		// With the choice offered and no sex saved, the splash routes to the choice screen; once a
		// sex is chosen, the same splash goes to the main screen.
		assertEquals(ShopLodingActivity.class.getName(), afterSplash().getComponent().getClassName());
		// afterSplash runs again for a fresh intent, because getNextStartedActivity consumed the
		// one before.
		ShopLodingActivity choice = Robolectric.buildActivity(ShopLodingActivity.class, afterSplash()).setup().get();
		choice.findViewById(R.id.shop_loding_les).performClick();
		assertEquals(ShopMainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		assertTrue(choice.isFinishing());
		assertEquals("les", user.getSex());
		// The choice must reach both the in-memory user and the user preferences.
		assertEquals("les", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("sex", null));
		assertEquals(ShopMainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void webPageLoadsItsUrlAndOpensLinksAndPicturesInAnotherInstance() {
		JsonObject slide = server.store.slides.get(2); // the home slide of urltype 2, opened as ShopMainFragment does
		String url = slide.get("url").getAsString();
		ShopWebViewActivity page = Robolectric.buildActivity(ShopWebViewActivity.class, new Intent(app, ShopWebViewActivity.class)
				.putExtra("url", url).putExtra("title", slide.get("title").getAsString()).putExtra("isfirst", "yes")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.tz_activity_myweb_view2);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// True means the web view does not load the link itself; the page starts another instance
		// with the url and keeps isfirst.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.mallapp.example/pages/help.html"));
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(ShopWebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://shop.mallapp.example/pages/help.html", link.getStringExtra("url"));
		assertEquals("yes", link.getStringExtra("isfirst"));

		String picture = "http://shop.mallapp.example/images/slide1.png";
		// A picture URL is also taken over, and the new instance loads that URL directly.
		assertTrue(client.shouldOverrideUrlLoading(web, picture));
		ShopWebViewActivity viewer = Robolectric.buildActivity(ShopWebViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals(picture, shadowOf((WebView) viewer.findViewById(R.id.tz_activity_myweb_view2)).getLastLoadedUrl());
	}

	@Test
	public void theNewestRegistrationIdIsKeptAndSentAsTheDeviceToken() throws Exception {
		// Cleared first because mRegId is static and may hold a value from an earlier test.
		MessageReceiver.mRegId = null;
		// A register command with one argument carries the id, which the receiver keeps in mRegId
		// and in the preferences under regid.
		push(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage("register", Arrays.asList("reg-42"), 0));
		assertEquals("reg-42", MessageReceiver.mRegId);
		assertEquals("reg-42", ShopPreferencesUtil.getUserInfo("regid"));
		afterSplash(); // the splash registers again, and the push service answers with a new id
		assertNotEquals("reg-42", MessageReceiver.mRegId);
		assertEquals(MessageReceiver.mRegId, ShopPreferencesUtil.getUserInfo("regid"));
		// The newest id is also the one stored on the server for owner 1, the logged-in user.
		assertEquals(MessageReceiver.mRegId, Store.find(server.store.deviceTokens, "owner", "1").get("devicetoken").getAsString());
	}

	@Test
	public void clickedNotificationOpensTheSplashFirstUnlessTheAppRuns() {
		// With no running task, the receiver starts both the splash and the goods screen, which
		// gets id 3.
		push(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("{\"skipPage\":\"productDetail\",\"id\":\"3\"}", null, null, false));
		Intent goods = shadowOf(app).getNextStartedActivity(); // the latest first
		assertEquals(ShopDetailedActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("id"));
		assertEquals(ShopSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A task whose top activity is the main screen marks the app as running, so only the
		// message list starts, with index 0, and no splash follows.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ShopMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("{\"skipPage\":\"systemMessageList\"}", null, null, false));
		Intent messages = shadowOf(app).getNextStartedActivity();
		assertEquals(ShopMyMessageActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("0", messages.getStringExtra("index"));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/** Plays the push service: broadcasts the message or command to the app's receiver. */
	private void push(String extra, java.io.Serializable value) {
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName()).putExtra(extra, value));
		// Idling the main looper delivers the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its splash and answers the screen the splash opens next. */
	private Intent afterSplash() throws Exception {
		ShopSplashActivity splash = Robolectric.buildActivity(ShopSplashActivity.class).setup().get();
		// The splash starts its next screen only later, so the wait peeks without consuming and
		// the intent is then popped.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}
}
