/*
 * Robolectric test of a cold start: the splash must register for push, send the registration id to
 * the shop server as the only device token, and start ShopMainActivity, which is then built from
 * that same intent and must fill its home tab.
 */
package com.obvetor.yosr.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopSplashActivity;
import com.obvetor.yosr.receiver.MessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ShopTestBase {
	@Test
	public void splashMovesOnToTheMainScreenWithTheHomeTabFilled() throws Exception {
		ShopMainActivity.isMessage = false;
		// Clearing the static registration id first means the token comparison can only pass with
		// an id obtained during this start.
		MessageReceiver.mRegId = null;
		ActivityController<ShopSplashActivity> splash = Robolectric.buildActivity(ShopSplashActivity.class).setup();
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(ShopMainActivity.class.getName(), next.getComponent().getClassName());
		// the splash registered with push, and the shop holds the registration id as this device's token
		assertEquals(1, server.store.deviceTokens.size());
		assertEquals(MessageReceiver.mRegId, server.store.deviceTokens.get(0).get("devicetoken").getAsString());
		// Built from the splash's own intent, so any extras it carries reach the main screen as in
		// a real start.
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, next).setup().get();
		waitFor(() -> texts(main).contains("纯棉T恤"));
		assertTrue(texts(main).toString(), texts(main).contains("限时促销"));
	}
}
