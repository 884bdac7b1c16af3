/*
 * Tests the shopping cart screen, ShopTolleyActivity, opened from a goods detail's cart button
 * with lines put in the test store. @Before clears statics and adds two lines for user 1: shirt
 * with goods id 2 and num 2, and bedding with goods id 9 and num 1. Tests then drive selection,
 * quantity, swipe delete, the per-row stepper, promotion picks, failure with reload, and the
 * logged-out redirect. The shown total is the main check. From the numbers the tests expect,
 * adding one shirt moves it from 527.00 to 656.00, and the two shirts alone come to 258.00.
 */
package com.obvetor.yosr.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.obvetor.yosr.activity.ShopTolleyActivity;
import com.obvetor.yosr.model.ShopUserModel;
import com.privaren.YouSe.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

public class CartScreenTest extends CartTestBase {
	private JsonObject shirt, bedding;
	private ShopTolleyActivity screen;

	@Before
	public void fillCart() {
		// Clears statics before the lines are added so nothing carries over from an earlier test.
		resetStatics();
		shirt = cartLine("1", "2", 2, "1");
		bedding = cartLine("1", "9", 1, "1");
	}

	/** Opens the cart screen as the goods detail's cart button does. */
	private void openFromTheDetail() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("id", "2");
		ShopDetailedActivity detail = Robolectric.buildActivity(ShopDetailedActivity.class, intent).setup().get();
		detail.findViewById(R.id.shop_details_car_ll).performClick();
		// Takes the intent the detail started and builds the cart screen from it, so the cart gets
		// exactly the extras the detail passed.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopTolleyActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(ShopTolleyActivity.class, next).setup().get();
	}

	/**
	 * Reads the total label, including its prefix and currency sign, so checks compare the whole
	 * string.
	 */
	private String total() {
		return ((TextView) screen.findViewById(R.id.shop_trolley_total)).getText().toString();
	}

	@Test
	public void screenShowsTheCartAndFollowsSelectionAndQuantity() throws Exception {
		logIn();
		openFromTheDetail();
		waitFor(() -> total().equals("合计：￥527.00"));
		// The count (3) is the shirt's 2 plus the bedding's 1, and the promotion's 30.00 discount
		// is shown.
		assertTrue(texts(screen).containsAll(java.util.Arrays.asList("条纹衬衫", "满减活动", "纯棉四件套", "-￥30.00", "(3)")));

		// The first add button found belongs to the shirt, whose num goes from 2 to 3: the total
		// rises by 129.00 and the count becomes (4).
		views(screen.getWindow().getDecorView(), R.id.shop_trolley_normal_item_add).get(0).performClick();
		waitFor(() -> total().equals("合计：￥656.00"));
		assertEquals(3, shirt.get("num").getAsInt());
		assertTrue(texts(screen).contains("(4)"));

		// Unselecting the first row's bedding drops the total from 656.00 to 387.00 and stores
		// selected as "0".
		views(screen.getWindow().getDecorView(), R.id.shop_trolley_purchase_item_selector).get(0).performClick();
		waitFor(() -> total().equals("合计：￥387.00"));
		assertEquals("0", bedding.get("selected").getAsString());

		View all = screen.findViewById(R.id.shop_tolley_select_all);
		all.performClick();
		waitFor(() -> total().equals("合计：￥656.00"));
		// The first tap selects everything and the second clears it, leaving 0.00. Settling with
		// nothing selected only shows a toast.
		all.performClick();
		waitFor(() -> total().equals("合计：￥0.00"));
		screen.findViewById(R.id.shop_trolley_settlement).performClick();
		assertEquals("请选择要支付的商品", ShadowToast.getTextOfLatestToast());

		all.performClick();
		waitFor(() -> total().equals("合计：￥656.00"));
		screen.findViewById(R.id.shop_trolley_settlement).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopOrderReadyActiviy.class.getName(), next.getComponent().getClassName());
		// Settling with items selected opens the order screen with type 1.
		assertEquals(1, next.getExtras().getInt("type"));
	}

	@Test
	public void aRowsSwipeMenuDeletesIt() throws Exception {
		logIn();
		openFromTheDetail();
		waitFor(() -> total().equals("合计：￥527.00"));
		// the first row on screen is the 满减 group's bedding
		TextView delete = null;
		// Takes the first delete label in view order, which is the bedding's row as the existing
		// note says.
		for (View v : views(screen.getWindow().getDecorView(), View.NO_ID)) {
			if (delete == null && v instanceof TextView && ((TextView) v).getText().toString().equals("删除")) {
				delete = (TextView) v;
			}
		}
		delete.performClick();
		// Only the two shirts remain, at 258.00, and the cart holds just goods id 2.
		waitFor(() -> total().equals("合计：￥258.00"));
		assertEquals(1, cart().size());
		assertEquals("2", cart().get(0).get("goods_id").getAsString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aRowsStepperKeepsToThatRowAndItsDeleteIs80dpWide() throws Exception {
		logIn();
		// each group's first row shows 1 and its last 2, which no step may touch
		shirt.addProperty("num", 1);
		cartLine("1", "4", 1, "1");
		// Three more groups each get a last row with num 2, which stepping a first row must leave
		// alone.
		JsonObject[] lastRows = {cartLine("1", "11", 2, "1"), cartLine("1", "8", 2, "1"), cartLine("1", "6", 2, "1")};
		openFromTheDetail();
		waitFor(() -> texts(screen).contains("补水精华"));
		View root = screen.getWindow().getDecorView();
		stepEachGroupsFirstRow(root, lastRows);
	}

	@Test
	public void aFailedRequestClosesTheDialogAndOffersAReload() throws Exception {
		logIn();
		openFromTheDetail();
		waitFor(() -> total().equals("合计：￥527.00"));
		// Every later select-all request fails, so the screen must drop its dialog and show the
		// reload prompt.
		server.route("/api/procart/selected_all", req -> {
			throw new IllegalStateException("down");
		});
		screen.findViewById(R.id.shop_tolley_select_all).performClick();
		waitFor(() -> texts(screen).contains("网络加载失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The route still throws, so the total shown after the reload (527.00) must come from a
		// request other than select-all. Settlement stays clickable afterwards.
		click(screen, "重新加载");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && total().equals("合计：￥527.00"));
		assertTrue(screen.findViewById(R.id.shop_trolley_settlement).isClickable());
	}

	@Test
	public void aPromotionsPicksAllGoToTheShop() throws Exception {
		logIn();
		// Promotion 3 allows two picks, and the pillow is added as one of its exchange picks,
		// leaving one choice to make.
		Store.find(server.store.promotions, "id", "3").addProperty("max_choice", "2");
		cartLine("1", "4", 2, "1");
		JsonObject pillow = cartLine("1", "10", 1, "1");
		pillow.addProperty("pro_type", "exchange");
		pillow.addProperty("promotion_id", "3");
		openFromTheDetail();
		waitFor(() -> texts(screen).contains("羽绒枕头"));
		pickTheTablewareBesideThePillow(screen.getWindow().getDecorView());
	}

	@Test
	public void aLoggedOutUserIsSentToLogIn() throws Exception {
		// Logged out, opening the cart goes straight to the login screen.
		ShopUserModel.getInstance().setIsLogin(false);
		openFromTheDetail();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
