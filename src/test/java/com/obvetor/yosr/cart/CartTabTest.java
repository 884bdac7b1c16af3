/*
 * Drives the cart tab of the main screen under Robolectric against the test shop server, checking
 * that the totals, counts and requests the tab shows and sends follow the cart lines held in the
 * server's store. fillCart puts back the shared statics and seeds three lines before every test.
 * Each test then logs in, opens the tab through openCartTab, and acts on rows found by id with the
 * base class's views helper. The seeded JsonObjects are the ones the store changes: after a click,
 * a test reads their "num" and "selected" fields to see what the server was asked to do. Most
 * checks go through waitFor because the tab's requests answer asynchronously.
 */
package com.obvetor.yosr.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.obvetor.yosr.model.ShopUserModel;
import com.privaren.YouSe.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

public class CartTabTest extends CartTestBase {
	/**
	 * Kept so a test can run the same activity through pause, stop, restart and resume and watch
	 * the tab reload.
	 */
	private ActivityController<ShopMainActivity> controller;
	private ShopMainActivity main;
	/**
	 * Held after seeding; shirt is the only row of the plain group, so the first visible
	 * normal-row view of any id always belongs to it.
	 */
	private JsonObject shirt, bedding, shorts;

	@Before
	public void fillCart() {
		// Statics outlive any single activity, so each test starts them from the same values
		// before the screen is built.
		resetStatics();
		// a plain line, a 满200减30 line and a line of the 满100 加价换购 promotion
		shirt = cartLine("1", "2", 2, "1");
		bedding = cartLine("1", "9", 1, "1");
		shorts = cartLine("1", "4", 2, "1");
	}

	private View openCartTab() throws Exception {
		// setup() takes the activity through create, start and resume, so the bottom bar exists
		// when it is looked up below.
		controller = Robolectric.buildActivity(ShopMainActivity.class).setup();
		main = controller.get();
		LinearLayout bottom = (LinearLayout) main.findViewById(R.id.shop_main_bottom_ll);
		((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
		// The content view only becomes visible once the cart has loaded, so returning earlier
		// would give rows that are not there yet.
		waitFor(() -> main.findViewById(R.id.trolley_content_re) != null
				&& main.findViewById(R.id.trolley_content_re).getVisibility() == View.VISIBLE);
		// Every later id lookup in a test searches under this root.
		return main.findViewById(R.id.trolley_re);
	}

	/** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
	private static void tap(View v) {
		// Both events share the same down time; the up comes 50 ms later, so together they read as
		// one short press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling the main looper runs any work the click posted before the caller checks its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String total() {
		// Reads the label itself, so it works in edit mode, where the views helper would skip the
		// hidden bottom bar.
		return ((TextView) main.findViewById(R.id.shop_trolley_total)).getText().toString();
	}

	@Test
	public void tabShowsTheGroupsCouponsAndTotals() throws Exception {
		logIn();
		JsonObject coupon = new JsonObject();
		coupon.addProperty("id", "77");
		coupon.addProperty("user_id", "1");
		coupon.addProperty("title", "10元代金券");
		coupon.addProperty("description", "满100可用");
		coupon.addProperty("type", "small");
		coupon.addProperty("expire_time", "2030-12-31");
		coupon.addProperty("used", false);
		server.store.coupons.add(coupon);
		View root = openCartTab();
		List<String> texts = texts(root);
		// The full text list is the failure message, so a miss shows everything the tab rendered.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("满减活动", "纯棉四件套", "小计：￥299.00 - ￥30.00",
				"加价换购", "牛仔短裤", "小计：￥178.00", "条纹衬衫", "￥129.00", "可用优惠券")));
		// 258 + 299 + 178, less 30 off the 满200 group; the count is every piece in the cart
		assertTrue(texts.contains("合计：￥705.00"));
		// The discount line shows the 30 off; "(5)" counts pieces, 2 + 1 + 2.
		assertTrue(texts.contains("-￥30.00"));
		assertTrue(texts.contains("(5)"));
	}

	@Test
	public void selectingOneAndAllMovesTheTotal() throws Exception {
		logIn();
		View root = openCartTab();
		// the plain group's box: unselecting the shirts leaves 299 - 30 + 178
		views(root, R.id.shop_trolley_normal_item_selector).get(0).performClick();
		// 705 - 258, the two shirts at 129.00 each.
		waitFor(() -> texts(root).contains("合计：￥447.00"));
		// The server's copy of the line records the unselect, not just the checkbox.
		assertEquals("0", shirt.get("selected").getAsString());
		// unselecting the bedding drops its group under 200, so the 30 off goes too
		views(root, R.id.shop_trolley_purchase_item_selector).get(0).performClick();
		// 447 - 299 + 30 = 178, and the discount line drops to -￥0.00.
		waitFor(() -> texts(root).contains("合计：￥178.00"));
		assertTrue(texts(root).contains("-￥0.00"));

		View all = root.findViewById(R.id.shop_tolley_select_all);
		// Some lines are unselected, so the first click selects all; the second click then
		// unselects all.
		all.performClick();
		waitFor(() -> texts(root).contains("合计：￥705.00"));
		all.performClick();
		waitFor(() -> texts(root).contains("合计：￥0.00"));
		for (JsonObject line : cart()) {
			assertEquals("0", line.get("selected").getAsString());
		}
		// With nothing selected, settlement only toasts and starts no screen.
		root.findViewById(R.id.shop_trolley_settlement).performClick();
		assertEquals("请选择要支付的商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void changingAQuantityMovesTheTotalAndTheCount() throws Exception {
		logIn();
		View root = openCartTab();
		// Three shirts at 129.00 make 387; 387 + 299 - 30 + 178 = 834, and the piece count becomes
		// 6.
		views(root, R.id.shop_trolley_normal_item_add).get(0).performClick();
		waitFor(() -> texts(root).contains("合计：￥834.00"));
		assertEquals(3, shirt.get("num").getAsInt());
		assertTrue(texts(root).contains("(6)"));
		// The static count moves too, which is what the main screen's badge reads.
		assertEquals("6", ShopMainActivity.trolleyCount);
		// Back to two shirts, which gives 705 again.
		views(root, R.id.shop_trolley_normal_item_del).get(0).performClick();
		waitFor(() -> texts(root).contains("合计：￥705.00"));
		assertEquals(2, shirt.get("num").getAsInt());
		// the cart's reply lets 结算 take a finger again
		tap(root.findViewById(R.id.shop_trolley_settlement));
		// Without the reply, a tap would do nothing here, because tap respects clickability.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopOrderReadyActiviy.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aQuantityOfOneGoesNoLower() throws Exception {
		logIn();
		View root = openCartTab();
		// the bedding row shows 1: its minus is off
		View minus = views(root, R.id.shop_trolley_purchase_item_del).get(0);
		minus.performClick();
		// Idling runs any request the click posted, so an unchanged num means none was sent.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, bedding.get("num").getAsInt());
		// and the shop refuses it when asked
		String reply = com.obvetor.yosr.engin.ShopContentEngineImp.getInstance()
				.httpUpdateNumberNew(bedding.get("id").getAsString(), "0");
		assertTrue(reply, reply.contains("\"result\":false"));
		assertEquals(1, bedding.get("num").getAsInt());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aRowsStepperKeepsToThatRowAndItsDeleteIs80dpWide() throws Exception {
		logIn();
		// each group's first row shows 1 and its last 2, which no step may touch
		shirt.addProperty("num", 1);
		shorts.addProperty("num", 1);
		// One extra line per group, each at 2, which become the groups' last rows.
		JsonObject[] lastRows = {cartLine("1", "11", 2, "1"), cartLine("1", "8", 2, "1"), cartLine("1", "6", 2, "1")};
		View root = openCartTab();
		stepEachGroupsFirstRow(root, lastRows);
	}

	@Test
	public void aFailedOrOfflineRequestClosesTheDialogAndOffersAReload() throws Exception {
		logIn();
		View root = openCartTab();
		// Only the select path now throws; the cart fetch and other paths still answer.
		server.route("/api/procart/select", req -> {
			throw new IllegalStateException("down");
		});
		views(root, R.id.shop_trolley_normal_item_selector).get(0).performClick();
		waitFor(() -> texts(root).contains("网络加载失败"));
		// The loading dialog must not stay up after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reload fetches the cart over a path that still works; the shirt's unselect never took,
		// so the total is back at 705.
		click(root, "重新加载");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && total().equals("合计：￥705.00"));
		// Settlement accepts a finger again after the reload.
		tap(root.findViewById(R.id.shop_trolley_settlement));
		assertEquals(ShopOrderReadyActiviy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With no active network the app treats itself as offline, and an add must show the same
		// error and close its dialog.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		views(root, R.id.shop_trolley_normal_item_add).get(0).performClick();
		waitFor(() -> texts(root).contains("网络加载失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPromotionsPicksAllGoToTheShop() throws Exception {
		logIn();
		// max_choice 2 lets the promotion take a second pick beside the pillow.
		Store.find(server.store.promotions, "id", "3").addProperty("max_choice", "2");
		// The pillow is seeded as promotion 3's exchange pick, so the popup opens with it already
		// chosen.
		JsonObject pillow = cartLine("1", "10", 1, "1");
		pillow.addProperty("pro_type", "exchange");
		pillow.addProperty("promotion_id", "3");
		View root = openCartTab();
		pickTheTablewareBesideThePillow(root);
	}

	@Test
	public void exchangingAPromotionsGoodsAddsItToTheCart() throws Exception {
		logIn();
		View root = openCartTab();
		// The first visible discount button belongs to the promotion group.
		views(root, R.id.shop_trolley_buy_discount_btn).get(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		layOut(content);
		assertEquals("换购", ((TextView) content.findViewById(R.id.trolley_popup_name)).getText().toString());
		TextView add = (TextView) views(content, R.id.shop_trolley_popup_item_add).get(0);
		assertEquals("加入购物车", add.getText().toString());
		// Add sends the pick; cancel closes the popup, after which the tab shows the new line.
		add.performClick();
		content.findViewById(R.id.shop_trolley_popup_cancel).performClick();
		// the pillow comes in at 19.90
		waitFor(() -> texts(root).contains("合计：￥724.90"));
		// The only line with pro_type "exchange" is the one the popup created.
		JsonObject pick = Store.find(cart(), "pro_type", "exchange");
		assertEquals("10", pick.get("goods_id").getAsString());
		assertEquals("3", pick.get("promotion_id").getAsString());
		assertTrue(texts(root).contains("羽绒枕头"));
		// The group's subtotal is 178 + 19.90 = 197.90.
		assertTrue(texts(root).contains("小计：￥197.90"));
	}

	@Test
	public void editModeCollectsAndDeletesTheSelectedDownToTheEmptyCart() throws Exception {
		logIn();
		View root = openCartTab();
		TextView edit = (TextView) root.findViewById(R.id.shop_trolley_title_edit);
		// Edit mode swaps the settle bar for the collect and delete bar.
		edit.performClick();
		assertEquals(View.GONE, root.findViewById(R.id.shop_trolley_buttom_ll).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.shop_trolley_buttom_ll2).getVisibility());

		// Selectors still toggle in edit mode; without the bedding, 258 + 178 = 436, and 436 still
		// carries no 30 off.
		views(root, R.id.shop_trolley_purchase_item_selector).get(0).performClick();
		waitFor(() -> total().equals("合计：￥436.00"));
		// Only selected lines are collected: the shirt and the shorts give two favourites, none
		// for goods 9.
		root.findViewById(R.id.buttom_add_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Store.all(server.store.favorites, "user_id", "1").size());
		assertTrue(Store.find(server.store.favorites, "goods_id", "9") == null);

		// Delete removes the selected lines and leaves the bedding unselected, so the total reads
		// 0.
		root.findViewById(R.id.buttom_delete).performClick();
		waitFor(() -> total().equals("合计：￥0.00"));
		assertEquals("9", cart().get(0).get("goods_id").getAsString());
		// then the last one
		views(root, R.id.shop_trolley_purchase_item_selector).get(0).performClick();
		// 299 - 30 = 269: the bedding alone still reaches the 满200 group's threshold.
		waitFor(() -> total().equals("合计：￥269.00"));
		root.findViewById(R.id.buttom_delete).performClick();
		// Deleting the last line shows the empty-cart view and hides the edit bar.
		waitFor(() -> root.findViewById(R.id.trolley_nothave_ll).getVisibility() == View.VISIBLE);
		assertTrue(cart().isEmpty());
		assertEquals(View.GONE, root.findViewById(R.id.shop_trolley_buttom_ll2).getVisibility());
	}

	@Test
	public void settleHandsTheSelectionToTheOrderScreenAndTheOrderEmptiesTheTab() throws Exception {
		logIn();
		// Seeds a delivery address so the order screen has one to show.
		address("1", "张三", "天河路1号");
		View root = openCartTab();
		root.findViewById(R.id.shop_trolley_settlement).performClick();
		// Unlike getNextStartedActivity, peek leaves the intent queued.
		Intent next = shadowOf(main).peekNextStartedActivity();
		// Settling from the cart passes type 1 in the extras.
		assertEquals(1, next.getExtras().getInt("type"));
		ShopOrderReadyActiviy ready = open(main, ShopOrderReadyActiviy.class).get();
		waitFor(() -> texts(ready).contains("张三"));
		ready.findViewById(R.id.shop_goods_sumbit).performClick();
		// Submitting places the order and finishes the screen; placing it emptied the store's
		// cart.
		waitFor(() -> ready.isFinishing());
		assertTrue(cart().isEmpty());
		// back on the tab, it shows the server's cart
		controller.pause().stop().restart().resume();
		waitFor(() -> root.findViewById(R.id.trolley_nothave_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, root.findViewById(R.id.trolley_have_ll).getVisibility());
	}

	@Test
	public void aLoggedOutUserIsSentToLogIn() throws Exception {
		// Logged out means both the flag off and an empty user id.
		ShopUserModel.getInstance().setIsLogin(false);
		ShopUserModel.getInstance().setUser_id("");
		main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		LinearLayout bottom = (LinearLayout) main.findViewById(R.id.shop_main_bottom_ll);
		((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopLoginActivity.class.getName(), next.getComponent().getClassName());
		// The server refuses the cart request for a logged-out user as well.
		String reply = com.obvetor.yosr.engin.ShopContentEngineImp.getInstance().httpNewTrolley();
		assertTrue(reply, reply.contains("\"result\":false"));
	}
}
