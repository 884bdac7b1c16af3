/*
 * Checks the categories tab and the goods list it opens: top-level categories only, sort headers,
 * a second header tapped before the first order loads, and paging by pulling up. goodsShown keeps
 * only known goods names, in screen order, so the assertions compare the visible order directly.
 * pullUp feeds the pull-to-refresh scroll view a synthetic drag, so paging runs through the same
 * touch path a finger takes.
 */
package com.obvetor.yosr.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.privaren.YouSe.R;

import org.robolectric.shadows.ShadowToast;

import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class GoodsListTest extends GoodsTestBase {
	@Test
	public void categoriesTabShowsTheTopCategoriesAndOpensTheTappedOnesGoods() throws Exception {
		ShopMainActivity main = openMain();
		click(main, "分类");
		waitFor(() -> texts(main).contains("家居"));
		assertTrue(texts(main).containsAll(Arrays.asList("服装", "美妆", "家居")));
		assertTrue(!texts(main).contains("上衣"));
		click(main, "美妆");
		ShopShopListActivity list = open(main, ShopShopListActivity.class).get();
		waitFor(() -> !goodsShown(list).isEmpty());
		// the newest of the category and its children first, one page of three
		assertEquals(Arrays.asList("气垫粉底", "哑光口红", "补水精华"), goodsShown(list));
	}

	@Test
	public void sortHeadersOrderTheListBySalesAndByPriceBothWays() throws Exception {
		ActivityController<ShopShopListActivity> controller = openCategory("服装");
		ShopShopListActivity list = controller.get();
		click(list, "销量");
		waitFor(() -> goodsShown(list).equals(Arrays.asList("纯棉T恤", "休闲长裤", "牛仔短裤")));
		click(list, "价格");
		waitFor(() -> goodsShown(list).equals(Arrays.asList("纯棉T恤", "牛仔短裤", "条纹衬衫")));
		// away to another screen and back: the next tap on the price header still reverses the order
		controller.pause().stop().restart().resume();
		click(list, "价格");
		waitFor(() -> goodsShown(list).equals(Arrays.asList("休闲长裤", "条纹衬衫", "牛仔短裤")));
		click(list, "推荐");
		waitFor(() -> goodsShown(list).equals(Arrays.asList("牛仔短裤", "休闲长裤", "条纹衬衫")));
	}

	@Test
	public void aSecondHeaderTappedBeforeTheFirstOrderLoadsShowsOnlyItsOwnOrder() throws Exception {
		ShopShopListActivity list = openCategory("服装").get();
		click(list, "销量");
		click(list, "价格");
		waitFor(() -> goodsShown(list).size() >= 3);
		// The pause gives a late answer for the sales order time to arrive. The check below then
		// shows that it did not replace the price order.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(Arrays.asList("纯棉T恤", "牛仔短裤", "条纹衬衫"), goodsShown(list));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLastAndATapOpensTheGoods() throws Exception {
		ShopShopListActivity list = openCategory("家居").get();
		// Pages hold three goods, so the first page of the four 家居 goods shows three.
		assertEquals(Arrays.asList("陶瓷餐具套装", "不粘炒锅", "羽绒枕头"), goodsShown(list));
		pullUp(list);
		// The next page adds the fourth goods.
		waitFor(() -> goodsShown(list).size() == 4);
		assertEquals("纯棉四件套", goodsShown(list).get(3));
		// Clears the toast record, so the toast checked next comes from this pull.
		ShadowToast.reset();
		pullUp(list);
		waitFor(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, goodsShown(list).size());

		GridView grid = (GridView) list.findViewById(R.id.shop_shop_list_gridview);
		// Child 3 is the fourth goods shown. Its details screen is opened with the goods' id as an
		// extra.
		grid.getChildAt(3).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ShopDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("id"));
	}

	/** Drags the list up past its end and lets go, as a finger does. */
	private void pullUp(ShopShopListActivity list) throws Exception {
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) list.findViewById(R.id.scrollview);
		// Waits for any refresh still running to end before starting a new pull.
		waitFor(() -> !scroll.isRefreshing());
		// ScrollView clamps the offset, so scrolling far past the content leaves the view at its
		// bottom edge, ready for an upward drag from the end.
		scroll.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		int x = scroll.getWidth() / 2;
		// The y values fall from 300 to -300, moving the finger 600 pixels up in growing steps.
		float[] ys = { 300, 270, 230, 100, -300 };
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			// Move events come 10 ms apart, and the release at 100 ms repeats the last y.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}
}
