/*
 * Exercises the goods detail screen: its content and picture pager, the option sheet that feeds
 * either the cart or an immediate order, favourites, and the customer-service and share buttons.
 * Each test seeds or changes the test server's store, opens the detail through openDetail as a
 * user would, then asserts on shown texts, started activities, toasts and the store's lists. Tests
 * that write to the cart or favourites log in first, because the screen sends a logged-out user to
 * the login screen instead.
 */
package com.obvetor.yosr.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ImagePagerActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.obvetor.yosr.fragment.ShopDetailedTankuangFragment;
import com.obvetor.yosr.model.ShopUserModel;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class DetailTest extends DetailTestBase {
	@Test
	public void theDetailShowsTheGoodsItsEvaluationsAndItsPicturesFullScreen() throws Exception {
		// An evaluation of goods "1", the T-shirt, with show "0" and no pictures, so the detail
		// lists it under its count.
		JsonObject c = new JsonObject();
		c.addProperty("id", "900");
		c.addProperty("relation_id", "1");
		c.addProperty("user_id", "1");
		c.addProperty("content", "面料很舒服");
		c.addProperty("star", "4");
		c.addProperty("show", "0");
		c.addProperty("created", "2015-07-01 10:00");
		server.store.comments.add(c);
		ShopDetailedActivity detail = openDetail("纯棉T恤");
		assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("纯棉T恤，品质之选。", "￥59.00",
				"￥99.00", "晒单（1）", "面料很舒服", "小编", "2015-07-01 10:00")));
		// Two dots, one per picture in the pager.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.detailed_dot_ll)).getChildCount());

		View pager = detail.findViewById(R.id.detailed_viewpager);
		// A down and an up at the same point, 50 ms apart, make a tap on the pager.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		ImagePagerActivity pictures = open(detail, ImagePagerActivity.class).get();
		// The full-screen pager starts at the first of two pictures.
		assertEquals("1/2", ((TextView) pictures.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void chosenOptionsAndQuantityGoIntoTheCart() throws Exception {
		logIn();
		ShopDetailedActivity detail = openDetail("纯棉T恤");
		// The cart button opens the option sheet, whose options arrive asynchronously, hence the
		// wait.
		detail.findViewById(R.id.shop_details_gouwu_che).performClick();
		waitFor(() -> texts(detail).contains("红色"));
		click(detail, "红色");
		click(detail, "L");
		assertTrue(texts(detail).contains("尺码：L"));
		// The tiles are read by reflection, row by row; only the two chosen ones may be selected.
		for (List<ShopDetailedTankuangFragment> row : ReflectionHelpers.<List<List<ShopDetailedTankuangFragment>>>getField(detail, "viewList")) {
			for (ShopDetailedTankuangFragment tile : row) {
				assertEquals(tile.string, Arrays.asList("红色", "L").contains(tile.string), tile.getSelect());
			}
		}
		// Add raises the quantity to 2; buy then sends the line, because the sheet was opened from
		// the cart button.
		detail.findViewById(R.id.shop_details_tankuang_add).performClick();
		detail.findViewById(R.id.shop_details_tankuang_buy).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.cartItems.size());
		JsonObject line = server.store.cartItems.get(0);
		assertEquals("1", line.get("goods_id").getAsString());
		assertEquals(2, line.get("num").getAsInt());
		// Both chosen options go as one attr_ids string, joined by a comma and a space.
		assertEquals("101, 202", line.get("attr_ids").getAsString());
		// The badge shows 1 for the one line, although that line holds two pieces.
		assertEquals("1", ((TextView) detail.findViewById(R.id.shop_detailed_trolly_count)).getText().toString());
	}

	@Test
	public void aRefusedAddIsNotShownAsAddedAndAGoneGoodsOffersAReload() throws Exception {
		logIn();
		ShopDetailedActivity detail = openDetail("纯棉T恤");
		// Stock drops to 0 only after the detail has loaded, so only the add is refused.
		server.store.goods("1").addProperty("stock", 0);
		detail.findViewById(R.id.shop_details_gouwu_che).performClick();
		waitFor(() -> texts(detail).contains("红色"));
		click(detail, "红色");
		click(detail, "L");
		detail.findViewById(R.id.shop_details_tankuang_buy).performClick();
		waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused add changes neither the static count nor the badge, which stays hidden.
		assertEquals("0", ShopMainActivity.trolleyCount);
		assertEquals(View.GONE, detail.findViewById(R.id.shop_detailed_trolly_count).getVisibility());

		// An id with no goods behind it makes the detail offer a reload.
		Intent intent = new Intent(detail, ShopDetailedActivity.class).putExtra("id", "999");
		ShopDetailedActivity gone = Robolectric.buildActivity(ShopDetailedActivity.class, intent).setup().get();
		waitFor(() -> texts(gone).contains("重新加载"));
	}

	@Test
	public void nothingIsAddedWithoutEveryAttributeChosenOrWhileLoggedOut() throws Exception {
		logIn();
		ShopDetailedActivity detail = openDetail("纯棉T恤");
		detail.findViewById(R.id.shop_details_gouwu_che).performClick();
		waitFor(() -> texts(detail).contains("红色"));
		click(detail, "红色");
		// With only the colour chosen, the sheet refuses and asks for the rest.
		detail.findViewById(R.id.shop_details_tankuang_buy).performClick();
		assertEquals("请选择您购买商品的具体信息", ShadowToast.getTextOfLatestToast());

		// Choosing a size completes the options, so the login check is what stops this add.
		ShopUserModel.getInstance().setIsLogin(false);
		click(detail, "M");
		detail.findViewById(R.id.shop_details_tankuang_buy).performClick();
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Gives any request sent in the background time to reach the store before asserting that
		// none did.
		Thread.sleep(300);
		assertEquals(0, server.store.cartItems.size());
	}

	@Test
	public void buyNowOpensTheOrderWithTheChosenGoods() throws Exception {
		logIn();
		ShopDetailedActivity detail = openDetail("保湿面霜");
		// Buy now opens the same sheet, but it ends in the order screen rather than the cart.
		detail.findViewById(R.id.shop_details_gouwu_buy_now).performClick();
		waitFor(() -> texts(detail).contains("100ml"));
		click(detail, "100ml");
		detail.findViewById(R.id.shop_details_tankuang_buy).performClick();
		ShopOrderReadyActiviy order = open(detail, ShopOrderReadyActiviy.class).get();
		waitFor(() -> texts(order).contains("保湿面霜"));
		assertTrue(texts(order).toString(), texts(order).contains("￥159.20"));
		// Buying now adds no cart line.
		assertEquals(0, server.store.cartItems.size());
	}

	@Test
	public void collectingTwiceKeepsOneFavouriteAndUncollectingRemovesIt() throws Exception {
		logIn();
		ShopDetailedActivity first = openDetail("条纹衬衫");
		// Both screens are opened before either collects, so both start at 收藏.
		ShopDetailedActivity second = openDetail("条纹衬衫");
		TextView label = first.findViewById(R.id.collect_text);
		assertEquals("收藏", label.getText().toString());
		first.findViewById(R.id.shop_detail_collect).performClick();
		waitFor(() -> label.getText().toString().equals("已收藏"));
		// The second screen collects from its stale state, yet the store keeps one favourite.
		second.findViewById(R.id.shop_detail_collect).performClick();
		waitFor(() -> ((TextView) second.findViewById(R.id.collect_text)).getText().toString().equals("已收藏"));
		assertEquals(1, server.store.favorites.size());
		assertEquals("2", server.store.favorites.get(0).get("goods_id").getAsString());

		// The first screen shows 已收藏, so the same button now uncollects.
		first.findViewById(R.id.shop_detail_collect).performClick();
		waitFor(() -> label.getText().toString().equals("收藏"));
		assertEquals(0, server.store.favorites.size());
		// A freshly opened detail reads the store and shows the goods as not collected.
		assertEquals("收藏", ((TextView) openDetail("条纹衬衫").findViewById(R.id.collect_text)).getText().toString());
	}

	@Test
	public void customerServiceAndShareButtons() throws Exception {
		ShopDetailedActivity detail = openDetail("纯棉T恤");
		detail.findViewById(R.id.shop_detail_custommer).performClick();
		// Customer service only toasts that it is not supported.
		assertEquals("该功能暂不支持", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.shop_detail_share).performClick();
		// The share call's arguments are logged under the OnekeyShare tag; the first entry must
		// carry the title, the price text and the goods link.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("title=纯棉T恤") && shared.contains("text=售价：￥59.00。纯棉T恤，品质之选。")
				&& shared.contains("url=http://shop.mallapp.example/goods/1.html"));
	}
}
