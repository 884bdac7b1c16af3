/*
 * Tests the order list screen and its status tabs as reached from the me tab's entries, plus the
 * logistics screen opened from a shipped row. Orders come from OrdersTestBase.order, and paid()
 * leaves them waiting for receipt. rows(list, n) waits until the list holds n orders, and row
 * finds an order's row by its order_sn. tab() finds a tab by its title text and climbs to its
 * clickable ancestor, and OrderEvaluationTest reuses it.
 */
package com.obvetor.yosr.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopLogisticsActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.privaren.YouSe.R;

import org.junit.Test;

import java.util.List;

public class OrderListTest extends OrdersTestBase {

	@Test
	public void theUnpaidCountOpensTheUnpaidOrdersAndTheTabsShowTheOthers() throws Exception {
		JsonObject shirt = order("1", "2");
		JsonObject trousers = paid(order("1", "3"));
		// Two unpaid orders and one paid, so the unpaid entry must list two, with both, made last,
		// as the newest.
		JsonObject both = order("1", "1", "2");
		ShopOrderListActivity list = openList(R.id.shop_user_obligation_ll);
		ListView rows = rows(list, 2);
		// The first child after the header views is the newest order.
		List<String> newest = texts(rows.getChildAt(rows.getHeaderViewsCount()));
		assertTrue(newest.toString(), newest.contains(both.get("order_sn").getAsString()));
		assertTrue(newest.contains("等待支付"));
		assertTrue(newest.contains("￥" + both.get("order_amount").getAsString()));
		assertTrue(texts(row(rows, shirt)).contains("￥" + shirt.get("order_amount").getAsString()));

		tab(list, "全部").performClick();
		// The 全部 tab must hold all three orders, and 待收货 only the paid one.
		rows(list, 3);
		tab(list, "待收货").performClick();
		rows = rows(list, 1);
		assertTrue(texts(row(rows, trousers)).contains("等待收货"));
	}

	@Test
	public void aRowOfTheNewestOrdersOnTheMeTabOpensTheOrdersOfItsStatus() throws Exception {
		order("1", "2");
		JsonObject shipped = paid(order("1", "3"));
		ShopMainActivity main = openMeTab();
		ListView newest = (ListView) main.findViewById(R.id.shop_user_order_listview);
		// Both orders show on the me tab, and the shipped one, made last, comes first.
		waitFor(() -> newest.getChildCount() == 2);
		assertTrue(texts(newest.getChildAt(0)).contains("等待收货"));
		// The row opens the list on that order's status, which holds just the shipped order.
		newest.getChildAt(0).findViewById(R.id.order_list_ll).performClick();
		ShopOrderListActivity list = open(main, ShopOrderListActivity.class).get();
		assertTrue(texts(row(rows(list, 1), shipped)).contains("等待收货"));
	}

	@Test
	public void myOrdersShowsAllOrdersWithTheCancelledOnes() throws Exception {
		JsonObject cancelled = order("1", "2");
		// The first order is cancelled straight through the server's recycle path, and the list
		// must still show it as cancelled beside the open order.
		post("/api/order/recycle", "user_id", "1", "id", cancelled.get("id").getAsString());
		JsonObject open = order("1", "3");
		ShopOrderListActivity list = openList(R.id.shop_user_myorder);
		ListView rows = rows(list, 2);
		assertTrue(texts(row(rows, cancelled)).contains("交易取消"));
		assertTrue(texts(row(rows, open)).contains("等待支付"));
	}

	@Test
	public void anEmptyTabHidesTheList() throws Exception {
		JsonObject shipped = paid(order("1", "2"));
		ShopOrderListActivity list = openList(R.id.shop_user_plansingle_ll);
		// This entry's tab has no orders here, so the list view is hidden; switching to 待收货 must
		// show it again with the shipped order.
		waitFor(() -> list.findViewById(R.id.shop_order_details_listview).getVisibility() == View.GONE);
		tab(list, "待收货").performClick();
		assertTrue(texts(row(rows(list, 1), shipped)).contains("等待收货"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.shop_order_details_listview).getVisibility());
	}

	@Test
	public void aShippedOrderShowsItsShippingSteps() throws Exception {
		JsonObject shipped = paid(order("1", "2", "3"));
		ShopOrderListActivity list = openList(R.id.shop_user_receive_ll);
		row(rows(list, 1), shipped).performClick();
		ShopLogisticsActivity logistics = open(list, ShopLogisticsActivity.class).get();
		waitFor(() -> logistics.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		List<String> shown = texts(logistics);
		assertTrue(shown.toString(), shown.contains("已付款"));
		// The tracking line must be the courier name followed by SF and the order's order_sn.
		assertTrue(shown.contains("顺丰速运：SF" + shipped.get("order_sn").getAsString()));
		assertTrue(shown.contains("条纹衬衫"));
		assertTrue(shown.contains("休闲长裤"));
		assertTrue(shown.contains("卖家已发货，快递公司已揽件"));
		assertTrue(shown.contains("订单已付款，等待卖家发货"));
		assertEquals("张三", ((TextView) logistics.findViewById(R.id.shop_order_detail_shouhuo_name)).getText().toString());
	}

	@Test
	public void theShippingOfAnOrderGoneMeanwhileOffersAReload() throws Exception {
		JsonObject shipped = paid(order("1", "2"));
		ShopOrderListActivity list = openList(R.id.shop_user_receive_ll);
		row(rows(list, 1), shipped).performClick();
		// The order is removed from the store after the tap but before the logistics screen is
		// built, so its load finds nothing: the screen offers a reload and keeps its content
		// hidden.
		server.store.orders.remove(shipped);
		ShopLogisticsActivity logistics = open(list, ShopLogisticsActivity.class).get();
		waitFor(() -> texts(logistics).contains("重新加载"));
		assertEquals(View.GONE, logistics.findViewById(R.id.scrollView).getVisibility());
	}

	/** The tab of the order list with the title. */
	static View tab(ShopOrderListActivity list, String title) {
		// The title text may sit inside a larger clickable tab, so the loop climbs parents until
		// one is clickable. A title that is not found leaves v null, which fails the test at
		// isClickable.
		View v = find(list.findViewById(R.id.shop_order_details_title), title);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose whole text equals
	 * the title exactly, or null.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
