/*
 * Robolectric tests of the member tab of the main screen, run against the in-process shop server
 * and the logged-in user that MemberTestSupport prepares. Each test seeds the server's store or
 * the shared user, opens the tab through openMeTab, and waits for the text "demo" as the sign that
 * the member reply has arrived. It then drives taps, activity results or connectivity changes and
 * checks the started intents, badges, toasts and stored avatar. assertOpens and tapAvatar pop the
 * next started intent, so each call must follow the tap it checks, in order.
 */
package com.obvetor.yosr.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopAddressActivity;
import com.obvetor.yosr.activity.ShopInformationActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyCollectActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.obvetor.yosr.activity.ShopPrefectActivity;
import com.obvetor.yosr.activity.ShopSelectPicActivity;
import com.obvetor.yosr.activity.ShopSetUpActivity;
import com.obvetor.yosr.activity.ShopUserSafeActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;
import shopserver.Store;

public class MeTabTest extends MemberTestSupport {
	@Test
	public void meTabShowsTheMemberWithOrderCountsAndOpensItsEntries() throws Exception {
		// Four orders of three statuses: two nopay for the obligation badge, one noget for the
		// receive badge, and one recycle order that fills no badge.
		for (String status : new String[] { "nopay", "nopay", "noget", "recycle" }) {
			addOrder(status);
		}
		ShopMainActivity main = openMeTab();
		// Badges and the order list are read only after the member reply has arrived, which the
		// text demo shows.
		waitFor(() -> texts(main).contains("demo"));
		assertCount(main, R.id.shop_user_obligation_count, "2");
		assertCount(main, R.id.shop_user_receive_count, "1");
		// A null count means the badge must be GONE, since no seeded order feeds these two badges.
		assertCount(main, R.id.shop_user_plansingle_count, null);
		assertCount(main, R.id.shop_user_planshipped_count, null);
		// The test expects three rows for the four seeded orders.
		assertEquals(3, ((ListView) main.findViewById(R.id.shop_user_order_listview)).getAdapter().getCount());

		assertOpens(main, R.id.shop_me_setup_ll, ShopSetUpActivity.class);
		assertOpens(main, R.id.shop_user_name_update, ShopInformationActivity.class);
		assertOpens(main, R.id.msg_count_ll, ShopMyMessageActivity.class);
		assertOpens(main, R.id.shop_user_manager_address_ll, ShopAddressActivity.class);
		assertOpens(main, R.id.shop_user_mycollect_ll, ShopMyCollectActivity.class);
		assertOpens(main, R.id.shop_user_safe_ll, ShopUserSafeActivity.class);
		// The tab is already loaded, so the new target proves the need_bind flag is read when the
		// safe entry is tapped, not when the tab loads.
		user.setNeed_bind("1");
		assertOpens(main, R.id.shop_user_safe_ll, ShopPrefectActivity.class);
		// Both order entries open the same screen and differ only in the type extra, which the
		// returned intent exposes.
		assertEquals("nopay", assertOpens(main, R.id.shop_user_obligation_ll, ShopOrderListActivity.class).getStringExtra("type"));
		assertEquals("done", assertOpens(main, R.id.shop_user_planshipped_ll, ShopOrderListActivity.class).getStringExtra("type"));
	}

	@Test
	public void meTabAsksALoggedOutUserToLogIn() {
		user.setIsLogin(false);
		ShopMainActivity main = openMeTab();
		// No wait is used, so the login screen must already be started when openMeTab returns.
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pictureFromTheGalleryBecomesTheAvatar() throws Exception {
		ShopMainActivity main = openMeTab();
		waitFor(() -> texts(main).contains("demo"));
		// The avatar tap starts the chooser for a result, and the test builds that chooser from
		// the captured intent to act as the user.
		ShadowActivity.IntentForResult pick = tapAvatar(main);
		ShopSelectPicActivity select = Robolectric.buildActivity(ShopSelectPicActivity.class, pick.intent).setup().get();
		select.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
		// Robolectric runs no gallery, so the test checks for the ACTION_PICK request and feeds
		// the result back itself.
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The shadow content resolver has no media store, so the picked Uri is backed by the
		// server's placeholder.png resource stream.
		shadowOf(select.getContentResolver()).registerInputStream(picture, ShopServer.class.getResourceAsStream("placeholder.png"));
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// On a picked Uri the chooser finishes at once with RESULT_OK.
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// Handing the chooser's result intent to the main screen under the original request is
		// what starts the upload.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The store, the in-memory user and the user preferences must all end up with the same new
		// avatar ending in .png.
		String avatar = Store.find(server.store.users, "user_id", "1").get("avatar").getAsString();
		assertTrue(avatar, avatar.endsWith(".png"));
		assertEquals(avatar, user.getAvatar());
		assertEquals(avatar, main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("avatar", null));
	}

	@Test
	public void uploadOfAFileThatIsNoPictureFails() throws Exception {
		ShopMainActivity main = openMeTab();
		waitFor(() -> texts(main).contains("demo"));
		ShadowActivity.IntentForResult pick = tapAvatar(main);
		// The .jpg name is not enough: the bytes are plain text, and the upload must fail with the
		// format toast.
		File notes = new File(main.getCacheDir(), "notes.jpg");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		// This result carries a photo_path extra instead of a Uri, which skips the chooser.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", notes.getPath()));
		waitFor(() -> "头像只能是jpg、png或gif图片".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the server keeps the seeded avatar, and the local user keeps the null
		// that freshUser set.
		assertEquals("http://shop.mallapp.example/images/avatar1.png",
				Store.find(server.store.users, "user_id", "1").get("avatar").getAsString());
		assertNull(user.getAvatar());
	}

	@Test
	public void aFailedUploadOrNoNetworkClosesTheDialogAndOffersTheReload() throws Exception {
		ShopMainActivity main = openMeTab();
		waitFor(() -> texts(main).contains("demo"));
		View me = main.findViewById(R.id.me_ll);
		// Every avatar request now throws on the server side, so the upload always fails whatever
		// the file holds.
		server.route("/api/user/avatar", req -> {
			throw new IllegalStateException("down");
		});
		ShadowActivity.IntentForResult pick = tapAvatar(main);
		File picture = new File(main.getCacheDir(), "a.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write("png".getBytes("UTF-8"));
		}
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture.getPath()));
		// The loading dialog is captured right after the result, so the wait can watch that same
		// dialog close.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// After a failed upload the tab shows its reload button.
		assertTrue(me.findViewById(R.id.network_reload).isShown());

		// With no active network the reload must also end with the dialog closed and the reload
		// button shown.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		me.findViewById(R.id.network_reload).performClick();
		waitFor(() -> !loading.isShowing());
		assertTrue(me.findViewById(R.id.network_reload).isShown());
	}

	@Test
	public void aMemberReplyAfterTheMainScreenHasGoneIsDropped() throws Exception {
		ActivityController<ShopMainActivity> controller = Robolectric.buildActivity(ShopMainActivity.class).setup();
		ShopMainActivity main = controller.get();
		// The goods name from the home tab shows that the first load has finished before the tab
		// switch.
		waitFor(() -> texts(main).contains("纯棉T恤"));
		((View) withText(main.getWindow().getDecorView(), "我的").getParent().getParent()).performClick();
		// Running the pending transactions attaches the member tab at once, so its request starts
		// before destroy.
		main.getSupportFragmentManager().executePendingTransactions(); // the me tab asks for the member now
		controller.pause().stop().destroy();
		// This gives 25 rounds of 20 ms, about half a second of looper idling plus real sleep, so
		// the background reply can arrive and be posted after destroy.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/**
	 * Taps the avatar and returns the for-result intent it started, after checking that it targets
	 * ShopSelectPicActivity; callers pass that intent back so the result matches the request.
	 */
	private ShadowActivity.IntentForResult tapAvatar(ShopMainActivity main) {
		main.findViewById(R.id.shop_login_user_icon).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ShopSelectPicActivity.class.getName(), pick.intent.getComponent().getClassName());
		return pick;
	}

	/**
	 * Adds a store order for user 1 with one goods line, calling newId twice so that the order and
	 * its goods line get distinct ids.
	 */
	private void addOrder(String status) {
		String id = server.store.newId();
		JsonObject goods = new JsonObject();
		goods.addProperty("goods_id", "1");
		goods.addProperty("order_goods_id", server.store.newId());
		goods.addProperty("name", "纯棉T恤");
		goods.addProperty("icon", "http://shop.mallapp.example/images/goods1.png");
		goods.addProperty("price", "59.00");
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("order_sn", "20240101" + id);
		order.addProperty("user_id", "1");
		order.addProperty("status", status);
		order.addProperty("date", "2024-01-01 10:00");
		order.addProperty("order_amount", "59.00");
		order.add("goods", ShopServer.GSON.toJsonTree(new JsonObject[] { goods }));
		server.store.orders.add(order);
	}

	/** The badge shows the count, or is hidden for null. */
	private static void assertCount(Activity a, int id, String count) {
		TextView badge = (TextView) a.findViewById(id);
		assertEquals(count == null ? View.GONE : View.VISIBLE, badge.getVisibility());
		if (count != null) {
			assertEquals(count, badge.getText().toString());
		}
	}

	/**
	 * Taps the view, pops the next started intent, checks its target class and returns it for
	 * extra checks; a tap that starts nothing leaves next null and fails with an exception rather
	 * than an assert.
	 */
	private static Intent assertOpens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
