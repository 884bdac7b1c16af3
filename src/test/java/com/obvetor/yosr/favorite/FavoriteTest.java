/*
 * Drives the favourites screen against the test server's store. Each test seeds
 * server.store.favorites or storyFavorites, logs in and reaches the screen through the main
 * screen's me tab. It then reads rows, taps them, and checks the started intent and what is left
 * in the store. openFavourites does the navigation, list unwraps the pull-to-refresh widget, and
 * row and tapRow find and tap a laid-out row by its text. Server replies arrive asynchronously, so
 * every check that depends on one is preceded by waitFor on a visible result.
 */
package com.obvetor.yosr.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyCollectActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class FavoriteTest extends ShopTestBase {

	/** Logs in, opens the me tab of the main screen and taps "my favourites"; returns the favourites screen. */
	private ShopMyCollectActivity openFavourites() throws Exception {
		logIn();
		// isMessage is static, so a value left by an earlier test in the same JVM would otherwise
		// reach the main screen built on the next line.
		ShopMainActivity.isMessage = false;
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		// Index 4 is the me tab; its label may not hold the listener itself, so clickable climbs
		// to the view that does.
		clickable(main.viewList.get(4).theName).performClick();
		// Running the queued main-looper tasks lets the tab switch finish, so
		// shop_user_mycollect_ll exists when it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.shop_user_mycollect_ll).performClick();
		// Robolectric records the start request instead of launching it; the intent is checked and
		// then used to build the screen, so any extras it carries reach ShopMyCollectActivity.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopMyCollectActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShopMyCollectActivity.class, next).setup().get();
	}

	/** The view, or the nearest view holding it, that takes taps. */
	static View clickable(View v) {
		// Precondition: v or one of its ancestors must have a click listener; the walk stops at
		// the first view that has one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Builds a favourite owned by user "1" with a fresh store id. field is "goods_id" for goods or
	 * "source_id" for stories, and created sets the newest-first order the screen is expected to
	 * show; the record is appended to list and also returned.
	 */
	private JsonObject favourite(List<JsonObject> list, String field, String id, String created) {
		JsonObject f = new JsonObject();
		f.addProperty("id", server.store.newId());
		f.addProperty("user_id", "1");
		f.addProperty(field, id);
		f.addProperty("created", created);
		list.add(f);
		return f;
	}

	private static ListView list(Activity activity, int id) {
		// The pull-to-refresh widget wraps the ListView that actually holds the rows.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The row of the list that shows the text. */
	private static View row(ListView list, String text) {
		// Only rows currently attached to the list are searched, so the row must be laid out, not
		// merely present in the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void tapRow(ListView list, View row) {
		// getPositionForView gives the position in the list's own adapter, headers included, which
		// is what performItemClick and getItemIdAtPosition expect; the list's item-click listener
		// then runs as it would for a real tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void goodsFavouritesListNewestFirstOpenTheGoodsAndDeleteOne() throws Exception {
		// Goods 5 is saved a day after goods 2, so newest first puts 保湿面霜 (goods 5) above 条纹衬衫
		// (goods 2).
		favourite(server.store.favorites, "goods_id", "2", "2015-07-01 10:00");
		favourite(server.store.favorites, "goods_id", "5", "2015-07-02 10:00");
		ShopMyCollectActivity screen = openFavourites();
		ListView goods = list(screen, R.id.shop_mycolect_shop_listview);
		// Waiting for the lower row means both rows have arrived.
		waitFor(() -> texts(goods).contains("条纹衬衫"));
		List<String> shown = texts(goods);
		assertTrue(shown.toString(), shown.indexOf("保湿面霜") < shown.indexOf("条纹衬衫"));
		// The price of goods 5, shown with two decimals.
		assertTrue(shown.contains("199.00"));

		tapRow(goods, row(goods, "条纹衬衫"));
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));

		// ll_menu in the row deletes that favourite; the row must disappear and the store must
		// keep only goods 2.
		row(goods, "保湿面霜").findViewById(R.id.ll_menu).performClick();
		waitFor(() -> !texts(goods).contains("保湿面霜"));
		assertTrue(texts(goods).contains("条纹衬衫"));
		assertEquals(1, server.store.favorites.size());
		assertEquals("2", server.store.favorites.get(0).get("goods_id").getAsString());
	}

	@Test
	public void theSortTabsOrderTheGoodsByPriceOrByDiscount() throws Exception {
		favourite(server.store.favorites, "goods_id", "9", "2015-07-01 10:00");  // 299 of 459
		favourite(server.store.favorites, "goods_id", "5", "2015-07-02 10:00");  // 199 of 260
		favourite(server.store.favorites, "goods_id", "1", "2015-07-03 10:00");  // 59 of 99
		ShopMyCollectActivity screen = openFavourites();
		ListView goods = list(screen, R.id.shop_mycolect_shop_listview);
		// Newest first gives goods 1, 5, 9, so 纯棉四件套 (goods 9) is the last row to appear and 纯棉T恤
		// (goods 1) heads the list.
		waitFor(() -> texts(goods).contains("纯棉四件套"));
		assertTrue(texts(goods).indexOf("纯棉T恤") < texts(goods).indexOf("保湿面霜"));

		// Tab 1 expects the highest price first: 299, 199, 59, that is 纯棉四件套, 保湿面霜, 纯棉T恤.
		screen.onChangeTab(1);
		// The list is reloaded from the server, so the wait checks both that all rows are back and
		// that the new order has replaced the old one.
		waitFor(() -> texts(goods).contains("纯棉T恤") && texts(goods).indexOf("纯棉四件套") < texts(goods).indexOf("保湿面霜"));
		assertTrue(texts(goods).indexOf("保湿面霜") < texts(goods).indexOf("纯棉T恤"));

		// Tab 2 expects the price-to-original ratio ascending: 59/99 ≈ 0.60, 299/459 ≈ 0.65,
		// 199/260 ≈ 0.77, giving 纯棉T恤, 纯棉四件套, 保湿面霜.
		screen.onChangeTab(2);
		waitFor(() -> texts(goods).contains("纯棉T恤") && texts(goods).indexOf("纯棉T恤") < texts(goods).indexOf("纯棉四件套"));
		assertTrue(texts(goods).indexOf("纯棉四件套") < texts(goods).indexOf("保湿面霜"));
	}

	@Test
	public void storyFavouritesListOpenTheTopicAndDeleteOne() throws Exception {
		favourite(server.store.storyFavorites, "source_id", "3", "2015-07-01 10:00");
		favourite(server.store.storyFavorites, "source_id", "1", "2015-07-02 10:00");
		ShopMyCollectActivity screen = openFavourites();
		// With no goods favourites, the goods load ends by showing collect_tv; waiting for it lets
		// that load finish before the stories tab is opened.
		waitFor(() -> screen.findViewById(R.id.collect_tv).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.shop_mycollect_stroy).performClick();
		ListView stories = list(screen, R.id.shop_mycolect_stroy_listview);
		// Story 3 is the older one, so its row is the last to appear.
		waitFor(() -> texts(stories).contains("保湿面霜使用感受"));
		List<String> shown = texts(stories);
		assertTrue(shown.toString(), shown.indexOf("夏天怎么搭配T恤") < shown.indexOf("保湿面霜使用感受"));
		assertTrue(shown.contains("美妆心得"));

		tapRow(stories, row(stories, "保湿面霜使用感受"));
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopForumCourseDetalisActivity.class.getName(), topic.getComponent().getClassName());
		// The topic screen is given both the topic id and its forum id; story 3 is in forum 2.
		assertEquals("3", topic.getStringExtra("source_id"));
		assertEquals("2", topic.getStringExtra("forum_id"));

		// Deleting the newer story must leave only story 3 in the store.
		row(stories, "夏天怎么搭配T恤").findViewById(R.id.ll_menu).performClick();
		waitFor(() -> !texts(stories).contains("夏天怎么搭配T恤"));
		assertEquals(1, server.store.storyFavorites.size());
		assertEquals("3", server.store.storyFavorites.get(0).get("source_id").getAsString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goodsPagingGoesOnAfterAVisitToTheStoriesTab() throws Exception {
		// Twelve goods are one page more than the first load shows: the first wait expects 10 rows
		// and the last expects 12.
		for (int i = 1; i <= 12; i++) {
			// %02d zero-pads the day, so the created strings sort in date order and goods 12 is
			// the newest.
			favourite(server.store.favorites, "goods_id", String.valueOf(i), String.format("2015-07-%02d 10:00", i));
		}
		favourite(server.store.storyFavorites, "source_id", "1", "2015-07-01 10:00");
		ShopMyCollectActivity screen = openFavourites();
		// The wrapped adapter counts only data rows, not the header and footer views the list
		// adds.
		ListAdapter goods = ((HeaderViewListAdapter) list(screen, R.id.shop_mycolect_shop_listview).getAdapter()).getWrappedAdapter();
		ListAdapter stories = ((HeaderViewListAdapter) list(screen, R.id.shop_mycolect_stroy_listview).getAdapter()).getWrappedAdapter();
		waitFor(() -> goods.getCount() == 10);
		screen.findViewById(R.id.shop_mycollect_stroy).performClick();
		waitFor(() -> stories.getCount() == 1);
		// Back on the goods tab, the next pull-up must ask for the goods' second page even though
		// the stories tab has loaded in between.
		screen.findViewById(R.id.shop_mycollect_shop).performClick();
		// The pull-up gesture is not simulated; the listener kept in the widget's private
		// mOnRefreshListener2 field is called directly, as the widget would call it at the end of
		// a pull-up.
		PullToRefreshListView shopList = (PullToRefreshListView) screen.findViewById(R.id.shop_mycolect_shop_listview);
		((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(shopList, "mOnRefreshListener2")).onPullUpToRefresh(shopList);
		// 10 + 2 = 12: the second page is appended to the first.
		waitFor(() -> goods.getCount() == 12);
	}

	@Test
	public void theScreenComesBackAfterARotation() throws Exception {
		logIn();
		// Built without the main screen's intent; after recreate the new instance must still show
		// "降价".
		ActivityController<ShopMyCollectActivity> controller = Robolectric.buildActivity(ShopMyCollectActivity.class).setup();
		controller.recreate();
		assertTrue(texts(controller.get()).contains("降价"));
	}

	@Test
	public void withoutFavouritesTheScreenSaysSo() throws Exception {
		// The store holds no favourites, so the goods list must be hidden and collect_tv shown
		// with "暂无收藏".
		ShopMyCollectActivity screen = openFavourites();
		waitFor(() -> screen.findViewById(R.id.collect_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.shop_mycolect_shop_listview).getVisibility());
		assertTrue(texts(screen).contains("暂无收藏"));
	}

	@Test
	public void deletingTheLastFavouriteEmptiesTheListAndTheStore() throws Exception {
		favourite(server.store.favorites, "goods_id", "3", "2015-07-01 10:00");
		ShopMyCollectActivity screen = openFavourites();
		ListView goods = list(screen, R.id.shop_mycolect_shop_listview);
		waitFor(() -> texts(goods).contains("休闲长裤"));
		row(goods, "休闲长裤").findViewById(R.id.ll_menu).performClick();
		waitFor(() -> !texts(goods).contains("休闲长裤"));
		assertTrue(server.store.favorites.isEmpty());
		// The latest toast must not report a failure ("失败").
		assertFalse(ShadowToast.getTextOfLatestToast().contains("失败"));
	}
}
