/*
 * Base of the order-list tests. Before each test it logs in the demo user and clears static flags.
 * Its helpers make orders by posting form requests to the local shop server the way the app does,
 * pay them, and reach the order list from the me tab. order() leaves a fresh order unpaid and
 * paid() moves it on to shipped; rows and row then wait for an order's row and locate it by its
 * order_sn.
 */
package com.obvetor.yosr.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.privaren.YouSe.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;
import shopserver.Store;

/** Orders of the demo user made through the shop's own paths, and the way from the me tab to the order list. */
abstract class OrdersTestBase extends ShopTestBase {

	@Before
	public void demoUser() {
		new ShopPreferencesUtil(RuntimeEnvironment.getApplication());
		logIn();
		// Static flags of the main and list activities are cleared so that values from earlier
		// tests do not carry over.
		ShopMainActivity.isMessage = false;
		ShopOrderListActivity.isOrder = false;
	}

	/** The user's order of one each of the goods, made as the app orders (cart, /api/order/ready, /api/order/add). */
	JsonObject order(String userId, String... goodsIds) throws Exception {
		// An address is made only if the user has none, and the first one found for the user is
		// the one the order uses.
		if (Store.find(server.store.addresses, "user_id", userId) == null) {
			address(userId, "张三", "天河路1号");
		}
		for (String goodsId : goodsIds) {
			cartLine(userId, goodsId, 1, "1");
		}
		// /api/order/ready returns the cart ids, which /api/order/add takes with shipping 1, an
		// empty payee and the address. The order is then looked up in the store by the returned
		// id, so tests can read its status as the server changes it.
		String cartIds = post("/api/order/ready", "user_id", userId).getAsJsonObject("data").get("cart_ids").getAsString();
		String id = post("/api/order/add", "user_id", userId, "cart_ids", cartIds, "shipping_id", "1", "inv_payee", "",
				"address_id", Store.find(server.store.addresses, "user_id", userId).get("id").getAsString())
				.getAsJsonObject("data").get("order_id").getAsString();
		return Store.find(server.store.orders, "id", id);
	}

	/** Pays the order as the payment screen does once Alipay answered paid: it is then shipped. */
	JsonObject paid(JsonObject order) throws Exception {
		String user = order.get("user_id").getAsString(), id = order.get("id").getAsString();
		// pay is posted before checkpay, in the same order the payment screen uses.
		post("/api/order/pay", "user_id", user, "order_id", id);
		post("/api/order/checkpay", "user_id", user, "order_id", id);
		return order;
	}

	JsonObject post(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Params alternate between name and value, so an odd count throws
		// ArrayIndexOutOfBoundsException. Values are UTF-8 URL-encoded but names are not. For
		// example ("user_id","1","id","7") gives user_id=1&id=7.
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// NO_PROXY keeps the request to the loopback server away from any configured proxy.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw IOException, which propagates to the test. A
		// success reply is parsed whole as one JSON object.
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			return ShopServer.GSON.fromJson(in, JsonObject.class);
		}
	}

	/** Opens the me tab and taps the entry with the id (an order count or "my orders"); returns the order list. */
	ShopOrderListActivity openList(int entry) throws Exception {
		return openListScreen(entry).get();
	}

	ActivityController<ShopOrderListActivity> openListScreen(int entry) throws Exception {
		ShopMainActivity main = openMeTab();
		main.findViewById(entry).performClick();
		return open(main, ShopOrderListActivity.class);
	}

	/** The main screen on its me tab ("我的"), once the member's counts show. */
	ShopMainActivity openMeTab() throws Exception {
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		((ViewGroup) main.viewList.get(4).getView()).getChildAt(0).performClick();
		waitFor(() -> main.findViewById(R.id.shop_me_success_ll) != null
				&& main.findViewById(R.id.shop_me_success_ll).getVisibility() == View.VISIBLE);
		return main;
	}

	/** The rows of the order list once it shows the count of orders. */
	ListView rows(ShopOrderListActivity list, int count) throws Exception {
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.shop_order_details_listview)).getRefreshableView();
		// countRows takes header and footer views out of the adapter count; for example, 4 with
		// one header and one footer is 2 orders. The second condition waits until that many rows
		// are also laid out as children, so that row() can find them.
		waitFor(() -> countRows(rows) == count && rows.getChildCount() >= count);
		return rows;
	}

	private static int countRows(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** The row of the list that shows the order. */
	View row(ListView rows, JsonObject order) {
		// Only laid-out children are searched. If no match is found, an AssertionError naming the
		// order_sn is thrown.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(order.get("order_sn").getAsString())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row of order " + order.get("order_sn"));
	}

}
