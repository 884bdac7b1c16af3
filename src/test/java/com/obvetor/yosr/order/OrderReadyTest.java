/*
 * Drives the order confirmation screen reached from the cart against the local shop server,
 * checking both what it shows and what reaches server.store. Each test seeds cart lines, an
 * address or a coupon through OrderTestBase, opens the screen with openFromCart, taps controls,
 * and then inspects started intents, toasts and the store. Child screens (gift, invoice, address
 * manager) are opened from the intents the confirmation starts. Returning to a screen is simulated
 * by cycling its controller through pause, stop, restart and resume before the values chosen
 * elsewhere are checked.
 */
package com.obvetor.yosr.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopEditAdressActivity;
import com.obvetor.yosr.activity.ShopFaPiaoActivity;
import com.obvetor.yosr.activity.ShopGiftActivity;
import com.obvetor.yosr.activity.ShopManagerAddressActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.obvetor.yosr.activity.ShopPayInfoActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Confirming an order from the cart: goods, address, coupon and totals; the invoice and gift screens; submitting. */
public class OrderReadyTest extends OrderTestBase {

	@Test
	public void confirmsTheCartsSelectionWithAddressAndCouponAndSubmitsItToPayment() throws Exception {
		cartLine("1", "2", 1, "1");
		JsonObject other = cartLine("1", "3", 1, "1");
		// Only this second line is deselected, so it must be left out of the order and be the only
		// line still in the cart at the end.
		other.addProperty("selected", "0");
		address("1", "张三", "天河路1号");
		JsonObject coupon = coupon();
		ActivityController<ShopOrderReadyActiviy> ready = openFromCart();
		Activity a = ready.get();
		// The totals trace as 129.00 for the one selected shirt, minus the 10.00 coupon whose
		// condition of 100 it meets, giving 119.00 to pay.
		assertTrue(texts(a).toString(), texts(a).containsAll(Arrays.asList("条纹衬衫", "数量 1", "张三", "13912345678",
				"天河路1号", "￥129.00", "￥10.00", "￥0.00", "119.00", "已使用优惠券：￥10 满100可用")));
		assertFalse(texts(a).contains("休闲长裤"));

		a.findViewById(R.id.shop_goods_sumbit).performClick();
		// Submitting reaches the server asynchronously, so the test waits for the next started
		// activity instead of checking at once.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopPayInfoActivity.class.getName(), pay.getComponent().getClassName());
		// Exactly one order must reach the store, and the payment intent carries that order's id
		// and the discounted 119.00.
		assertEquals(1, server.store.orders.size());
		JsonObject order = server.store.orders.get(0);
		assertEquals(order.get("id").getAsString(), pay.getStringExtra("order_id"));
		assertEquals("119.00", pay.getStringExtra("price"));
		assertEquals("nopay", order.get("status").getAsString());
		assertEquals("119.00", order.get("order_amount").getAsString());
		assertEquals("张三", order.getAsJsonObject("address").get("consignee").getAsString());
		assertEquals("不开发票", order.get("inv_payee").getAsString());
		// Submitting also marks the coupon used and removes the ordered cart line, leaving only
		// the deselected one; the confirmation then finishes itself.
		assertTrue(coupon.get("used").getAsBoolean());
		assertEquals(Arrays.asList(other), server.store.cartItems);
		assertTrue(a.isFinishing());
	}

	@Test
	public void invoiceChoiceReturnsToTheOrderAndTheGiftScreenShowsItsWrappings() throws Exception {
		cartLine("1", "1", 1, "1");
		address("1", "张三", "天河路1号");
		ActivityController<ShopOrderReadyActiviy> ready = openFromCart();
		ShopOrderReadyActiviy a = ready.get();
		// No coupon is seeded here, so the coupon row shows the not-used text.
		assertTrue(texts(a).toString(), texts(a).containsAll(Arrays.asList("纯棉T恤", "没有使用优惠券", "￥10.00")));

		a.findViewById(R.id.shop_goods_gift_re).performClick();
		ShopGiftActivity gift = open(a, ShopGiftActivity.class).get();
		// The gift grid must hold eight entries.
		assertEquals(8, ((GridView) gift.findViewById(R.id.shop_gift_gridview)).getAdapter().getCount());

		a.findViewById(R.id.shop_goods_fapiao_re).performClick();
		ShopFaPiaoActivity fapiao = open(a, ShopFaPiaoActivity.class).get();
		// Choosing the company option and typing a name must give the payee 公司: plus that name
		// once the invoice screen is sent and finishes.
		fapiao.findViewById(R.id.fapiao_company_check).performClick();
		((EditText) fapiao.findViewById(R.id.fapiao_edit)).setText("某某公司");
		fapiao.findViewById(R.id.fapiao_send).performClick();
		assertTrue(fapiao.isFinishing());
		// Only after this restart and resume of the confirmation does its payee view have to show
		// the invoice choice.
		ready.pause().stop().restart().resume();
		assertEquals("公司:某某公司", ((TextView) a.findViewById(R.id.shop_goods_payee)).getText().toString());

		a.findViewById(R.id.shop_goods_sumbit).performClick();
		waitFor(() -> !server.store.orders.isEmpty());
		// The submitted order stores the chosen payee as inv_payee, instead of the 不开发票 default
		// seen when no invoice is chosen.
		assertEquals("公司:某某公司", server.store.orders.get(0).get("inv_payee").getAsString());
	}

	@Test
	public void aSubmitThatCannotReachTheServerClosesTheDialogAndOffersAReload() throws Exception {
		cartLine("1", "2", 1, "1");
		address("1", "张三", "天河路1号");
		ShopOrderReadyActiviy a = openFromCart().get();
		// With the network dropped, the submit cannot reach the server.
		dropNetwork();
		a.findViewById(R.id.shop_goods_sumbit).performClick();
		// The dialog is read from the activity's private field progressDialog by reflection,
		// because the test needs that exact instance to wait for it to close.
		Dialog dialog = ReflectionHelpers.getField(a, "progressDialog");
		waitFor(() -> !dialog.isShowing());
		// The network is restored before asserting, and the screen must then offer 重新加载 while no
		// order has been stored.
		restoreNetwork();
		assertTrue(texts(a).contains("重新加载"));
		assertTrue(server.store.orders.isEmpty());
	}

	@Test
	public void anOrderWithNoAddressWaitsForOneAddedAndPicked() throws Exception {
		cartLine("1", "2", 2, "1");
		ActivityController<ShopOrderReadyActiviy> ready = openFromCart();
		ShopOrderReadyActiviy a = ready.get();
		// Without an address the consignee block is hidden, and a submit is refused with a toast
		// before anything reaches the store.
		assertEquals(View.GONE, a.findViewById(R.id.shouhuo_ll).getVisibility());
		a.findViewById(R.id.shop_goods_sumbit).performClick();
		assertEquals("请选择收货人地址", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.orders.isEmpty());

		a.findViewById(R.id.shop_goods_address_ll).performClick();
		ActivityController<ShopManagerAddressActivity> managerController = open(a, ShopManagerAddressActivity.class);
		ShopManagerAddressActivity manager = managerController.get();
		ListView list = (ListView) manager.findViewById(R.id.shop_manager_address_list);
		// The manager's list gets its adapter only after loading, so the add button is tapped only
		// after that.
		waitFor(() -> list.getAdapter() != null);
		manager.findViewById(R.id.shop_manager_address_add).performClick();
		ShopEditAdressActivity edit = open(manager, ShopEditAdressActivity.class).get();
		fillAddress(edit, "李四", "13700001111", "东城路2号");
		edit.findViewById(R.id.shop_edit_address_success).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.store.addresses.get(0);
		// The region is stored as ids 1, 11 and 111 for the first province, city and district that
		// fillAddress confirms.
		assertEquals(Arrays.asList("李四", "13700001111", "1", "11", "111", "东城路2号"), Arrays.asList(saved.get("consignee").getAsString(),
				saved.get("mobile").getAsString(), saved.get("province").getAsString(), saved.get("city").getAsString(),
				saved.get("district").getAsString(), saved.get("address").getAsString()));

		// Resuming the manager reloads its list, which must then hold the one new address; tapping
		// that row picks it and finishes the manager.
		managerController.pause().stop().restart().resume();
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		assertTrue(manager.isFinishing());
		// Back on the confirmation, the picked address must show, and the submitted order must
		// carry its id.
		ready.pause().stop().restart().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.shouhuo_ll).getVisibility());
		assertTrue(texts(a).containsAll(Arrays.asList("李四", "13700001111", "东城路2号")));
		a.findViewById(R.id.shop_goods_sumbit).performClick();
		waitFor(() -> !server.store.orders.isEmpty());
		assertEquals(saved.get("id"), server.store.orders.get(0).getAsJsonObject("address").get("id"));
	}
}
