/*
 * Shared helpers for the cart tests: putting back the main screen's and the cart fragment's
 * statics, reading user "1"'s cart lines from the test store, finding visible views by id in
 * hierarchy order, and checks that several cart tests share. views underlies every other helper
 * here, so a view only counts while it and all its ancestors are VISIBLE. stepTheFirstRow and
 * pickTheTablewareBesideThePillow expect the cart tab already open and loaded, and the popup
 * helpers call layOut before reading the popup's rows.
 */
package com.obvetor.yosr.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.privaren.YouSe.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** Resets the cart's statics, reads the demo user's cart and finds the views of the cart's rows. */
abstract class CartTestBase extends ShopTestBase {
	/**
	 * Tests call this before building a screen; otherwise a count or flag left by an earlier test
	 * would carry over.
	 */
	protected void resetStatics() {
		ShopMainActivity.trolleyCount = "0";
		ShopMainActivity.isMessage = false;
		ShopMainActivity.isFirst = true;
		ShopTrolleyFragment.isAdd = false;
	}

	protected List<JsonObject> cart() {
		// Filters the store's cart lines to user_id "1", so the list holds only that user's lines.
		return Store.all(server.store.cartItems, "user_id", "1");
	}

	/** The visible views with the id under root, in screen order. */
	protected static List<View> views(View root, int id) {
		List<View> out = new ArrayList<View>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		// An invisible or gone view hides its whole subtree: its children are never searched, even
		// visible ones.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// The view is checked before its children, depth first, which gives hierarchy order; with
		// View.NO_ID every visible view without an id matches.
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/**
	 * Steps the first row of a group that shows 1 there and more on its last row: plus frees its
	 * minus, minus brings it back to 1 and locks, and an emptied field steps on from the row's number.
	 */
	protected static void stepTheFirstRow(View root, int addId, int delId, int editId) {
		// get(0) is the first visible row with these ids, which is the group's first row.
		View add = views(root, addId).get(0), del = views(root, delId).get(0);
		TextView edit = (TextView) views(root, editId).get(0);
		add.performClick();
		// Stepping 1 to 2 must also make the minus clickable.
		assertEquals("2", edit.getText().toString());
		assertTrue(del.isClickable());
		del.performClick();
		assertEquals("1", edit.getText().toString());
		// Back at 1, the minus is locked again.
		assertFalse(del.isClickable());
		// With the field emptied, plus still gives 2, so the step starts from the row's number and
		// not from the text.
		edit.setText("");
		add.performClick();
		assertEquals("2", edit.getText().toString());
	}

	/**
	 * Steps the first row of each group (exchange, buy, normal), checks the six delete buttons, and that no step
	 * touched a group's last row, which shows 2.
	 */
	protected void stepEachGroupsFirstRow(View root, JsonObject[] lastRows) throws Exception {
		stepTheFirstRow(root, R.id.shop_trolley_purchase_item_add, R.id.shop_trolley_purchase_item_del,
				R.id.shop_trolley_purchase_item_edit);
		stepTheFirstRow(root, R.id.shop_trolley_buy_item_add, R.id.shop_trolley_buy_item_del, R.id.shop_trolley_buy_item_edit);
		stepTheFirstRow(root, R.id.shop_trolley_normal_item_add, R.id.shop_trolley_normal_item_del,
				R.id.shop_trolley_normal_item_edit);
		// Three groups of two rows each give six delete buttons.
		assertDeletesAre80dp(root, 6);
		// The dialog closes once the step requests are done, so the last rows' nums are final
		// before they are read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (JsonObject line : lastRows) {
			assertEquals(2, line.get("num").getAsInt());
		}
	}

	/** Opens the promotion's popup, where the pillow is picked already, and picks the tableware beside it. */
	protected void pickTheTablewareBesideThePillow(View root) throws Exception {
		views(root, R.id.shop_trolley_buy_discount_btn).get(0).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		layOut(content);
		// Index 1 is the tableware's button; index 0 is the pillow, which is picked already.
		TextView add = (TextView) views(content, R.id.shop_trolley_popup_item_add).get(1);
		assertEquals("加入购物车", add.getText().toString());
		add.performClick();
		// Cancel closes the popup, and the tab then shows both picks.
		content.findViewById(R.id.shop_trolley_popup_cancel).performClick();
		waitFor(() -> texts(root).contains("陶瓷餐具套装"));
		assertTrue(texts(root).contains("羽绒枕头"));
	}

	/** The rows' swipe menus hold one 删除 each, 80dp wide. */
	protected static void assertDeletesAre80dp(View root, int rows) {
		int found = 0;
		// The 删除 views carry no id, so they are found among every id-less visible view.
		for (View v : views(root, View.NO_ID)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals("删除")) {
				// Width in pixels is round(80 × density); at xhdpi the density is 2, giving 160.
				assertEquals(Math.round(80 * v.getResources().getDisplayMetrics().density), v.getLayoutParams().width);
				found++;
			}
		}
		// Exactly one delete per row, no more.
		assertEquals(rows, found);
	}

	/** Lays a view out on a phone-sized area (a popup's content is not laid out by the test host). */
	protected static void layOut(View v) {
		// EXACTLY specs force the view to 1080 × 1920, whatever sizes its layout asks for.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
	}
}
