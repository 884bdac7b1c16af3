/*
 * Tests the order detail screen. It covers opening an unpaid order from the unpaid list,
 * cancelling it through a confirm dialog, going on to payment, and refusing another user's order.
 * Orders are made through the server's own paths by OrdersTestBase.order, so coupons, totals and
 * statuses are the ones the server computes. Results are checked both on screen and in
 * server.store.
 */
package com.obvetor.yosr.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopOrderDetailActivity;
import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.obvetor.yosr.activity.ShopPayInfoActivity;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

public class OrderDetailTest extends OrdersTestBase {

	/** Opens the unpaid order's detail from the unpaid orders, once it shows. */
	private ShopOrderDetailActivity openDetail(JsonObject order) throws Exception {
		// The unpaid list must show exactly one row before the order's row is looked up and
		// tapped.
		ShopOrderListActivity list = openList(R.id.shop_user_obligation_ll);
		row(rows(list, 1), order).performClick();
		ShopOrderDetailActivity detail = open(list, ShopOrderDetailActivity.class).get();
		waitFor(() -> detail.findViewById(R.id.order_detailed_scroll).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void anUnpaidOrderIsCancelledOnceConfirmedAndItsCouponFreed() throws Exception {
		// The coupon is built by hand with the same fields OrderTestBase.coupon uses, because that
		// package-private base is not reachable from this package.
		JsonObject coupon = new JsonObject();
		coupon.addProperty("id", server.store.newId());
		coupon.addProperty("user_id", "1");
		coupon.addProperty("template_id", "1");
		coupon.addProperty("title", "￥10");
		coupon.addProperty("money", "10");
		coupon.addProperty("condition", "100");
		coupon.addProperty("description", "满100可用");
		coupon.addProperty("type", "small");
		coupon.addProperty("expire_time", "2030-12-31");
		coupon.addProperty("used", false);
		server.store.coupons.add(coupon);
		JsonObject order = order("1", "2");
		// Making the order already marks the free coupon used, so the detail shows 119.00, which
		// is 129.00 minus 10.00.
		assertTrue(coupon.get("used").getAsBoolean());
		ShopOrderDetailActivity detail = openDetail(order);
		List<String> shown = texts(detail);
		assertTrue(shown.toString(), shown.contains("￥119.00"));
		assertTrue(shown.contains("张三"));
		assertTrue(shown.contains("条纹衬衫"));
		assertTrue(shown.contains("已使用优惠券：￥10 满100可用"));

		// The first tap's dialog is dismissed with the negative button, which must close it and
		// leave the order nopay. Only the second tap, confirmed with the positive button, cancels.
		detail.findViewById(R.id.shop_order_detail_cancel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.negativeButton).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("nopay", order.get("status").getAsString());

		detail.findViewById(R.id.shop_order_detail_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(detail::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// Cancelling moves the order to recycle and frees its coupon again.
		assertEquals("recycle", order.get("status").getAsString());
		assertFalse(coupon.get("used").getAsBoolean());
	}

	@Test
	public void anUnpaidOrderGoesOnToPayment() throws Exception {
		JsonObject order = order("1", "3");
		ShopOrderDetailActivity detail = openDetail(order);
		detail.findViewById(R.id.shop_order_detail_sumbit).performClick();
		// The submit button must start payment without waiting, so the next intent is read at
		// once. With no coupon, the price extra is the full 149.00 of goods 3.
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopPayInfoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("id").getAsString(), pay.getStringExtra("order_id"));
		assertEquals("149.00", pay.getStringExtra("price"));
	}

	@Test
	public void anotherUsersOrderIsNeitherShownNorCancelled() throws Exception {
		JsonObject other = new JsonObject();
		other.addProperty("user_id", "2");
		other.addProperty("name", "other");
		// A second user is added so that an order can be made for user 2.
		server.store.users.add(other);
		JsonObject theirs = order("2", "2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivity.class)
				.putExtra("order_id", theirs.get("id").getAsString());
		// The detail screen is built directly with the other user's order id, since no list of
		// user 1 would show it. It must finish with the 订单不存在 toast.
		ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class, intent).setup().get();
		waitFor(detail::isFinishing);
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

		// The recycle request is sent through the app's engine. The server must reply with result
		// false, leave the order nopay and keep it in the store.
		String reply = ShopContentEngineImp.getInstance().httpOrderRecycle(theirs.get("id").getAsString());
		assertTrue(reply, reply.contains("\"result\":false"));
		assertEquals("nopay", theirs.get("status").getAsString());
		assertEquals(theirs, Store.find(server.store.orders, "id", theirs.get("id").getAsString()));
	}
}
