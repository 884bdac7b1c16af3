/*
 * Checks that the coupon screen lists only the logged-in user's unused coupons. Two coupons are
 * seeded, and one is marked used and retitled. The screen is built directly, and once its list
 * fills, the adapter must hold a single row showing the unused coupon's title, condition and
 * expiry.
 */
package com.obvetor.yosr.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopCouponActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The coupon list. Nothing in the app opens it (the me tab's coupon row only says 暂未开放), so the test starts it. */
public class CouponTest extends OrderTestBase {

	@Test
	public void listsTheUsersUnusedCoupons() throws Exception {
		logIn();
		coupon();
		JsonObject used = coupon();
		used.addProperty("title", "￥30");
		used.addProperty("used", true);
		ShopCouponActivity a = Robolectric.buildActivity(ShopCouponActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.shop_coupon_listview);
		waitFor(() -> list.getChildCount() > 0);
		// One row, not two: the coupon marked used must not appear.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(a).toString(), texts(a).containsAll(Arrays.asList("￥10", "满100可用", "2030-12-31")));
	}
}
