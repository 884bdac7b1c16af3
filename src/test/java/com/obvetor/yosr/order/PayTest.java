/*
 * Tests the payment screen reached after submitting an order. The Alipay PayTask answer is
 * switched with setAnswerPaidForTests and reset to unpaid after every test. submitAndOpenPayment
 * submits a one-line order with no coupon, opens the payment screen and waits for the server's
 * trade_no. The tests then tap the Alipay or 微信支付 button and check the started activities and the
 * order's status in the store.
 */
package com.obvetor.yosr.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopLogisticsActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.obvetor.yosr.activity.ShopPayInfoActivity;
import com.obvetor.yosr.activity.ShopPayOverActivity;
import com.privaren.YouSe.R;

import org.junit.After;
import org.junit.Test;

/** Paying a submitted order through Alipay: the stand-in answers unpaid unless the test makes it answer paid. */
public class PayTest extends OrderTestBase {

	/** Submits an order of one goods line and opens the payment screen it leads to, once that has the payment string. */
	private ShopPayInfoActivity submitAndOpenPayment() throws Exception {
		cartLine("1", "2", 1, "1");
		address("1", "张三", "天河路1号");
		ShopOrderReadyActiviy ready = openFromCart().get();
		ready.findViewById(R.id.shop_goods_sumbit).performClick();
		waitFor(() -> shadowOf(ready).peekNextStartedActivity() != null);
		ShopPayInfoActivity pay = open(ready, ShopPayInfoActivity.class).get();
		// No coupon is seeded, so the payment screen shows the full goods price.
		assertEquals("￥129.00", ((TextView) pay.findViewById(R.id.shop_info_price)).getText().toString());
		waitFor(() -> order().has("trade_no"));
		// the payment string reaches the screen just after the shop has made it
		Thread.sleep(300);
		// Idling the main looper runs the UI work posted during the sleep, so the screen holds the
		// payment string before any pay button is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return pay;
	}

	private JsonObject order() {
		return server.store.orders.get(0);
	}

	/**
	 * Runs after every test, so a paid answer set by one test never reaches the next.
	 */
	@After
	public void answerUnpaid() {
		PayTask.setAnswerPaidForTests(false);
	}

	@Test
	public void anUnpaidAnswerLeavesTheOrderUnpaidOnThePaymentScreen() throws Exception {
		PayTask.setAnswerPaidForTests(false);
		ShopPayInfoActivity pay = submitAndOpenPayment();
		pay.findViewById(R.id.shop_info_zifubao).performClick();
		// An unpaid answer starts nothing, so there is no event to wait for. A fixed sleep
		// followed by an idle gives the answer time to arrive before asserting that nothing
		// happened.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
		assertEquals("nopay", order().get("status").getAsString());

		// 微信支付 only shows the pay-over screen, whose 查看我的订单 opens the submitted order
		pay.findViewById(R.id.shop_info_weixin).performClick();
		ShopPayOverActivity over = open(pay, ShopPayOverActivity.class).get();
		over.findViewById(R.id.pay_back_my_list).performClick();
		ShopLogisticsActivity logistics = open(over, ShopLogisticsActivity.class).get();
		// The logistics screen receives the order id as an extra and must show the order's address
		// loaded from the server, while the order stays nopay.
		assertEquals(order().get("id").getAsString(), logistics.getIntent().getStringExtra("order_id"));
		waitFor(() -> texts(logistics).contains("天河路1号"));
		assertEquals("nopay", order().get("status").getAsString());
	}

	@Test
	public void aPaidAnswerIsCheckedWithTheShopAndShowsThePaidOrder() throws Exception {
		PayTask.setAnswerPaidForTests(true);
		ShopPayInfoActivity pay = submitAndOpenPayment();
		pay.findViewById(R.id.shop_info_zifubao).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		ShopPayOverActivity over = open(pay, ShopPayOverActivity.class).get();
		// A paid answer is checked with the shop, after which the stored order must be noget and
		// carry shipping_info.
		assertEquals("noget", order().get("status").getAsString());
		assertEquals("顺丰速运", order().getAsJsonObject("shopping_info").get("com").getAsString());
		over.findViewById(R.id.pay_back_my_list).performClick();
		// The pay-over screen passes the order id to the logistics screen and finishes itself.
		assertEquals(order().get("id").getAsString(), shadowOf(over).peekNextStartedActivity().getStringExtra("order_id"));
		open(over, ShopLogisticsActivity.class);
		assertTrue(over.isFinishing());
	}
}
