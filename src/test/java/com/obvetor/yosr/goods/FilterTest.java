/*
 * Checks filtering a category's goods by attribute values, going from the goods list to the filter
 * screen, on to one attribute's values, and back. Pausing and resuming the controllers stands in
 * for leaving a screen and returning to it. The filter chosen is read back from the static
 * ShopShopScreenActivity.filter, and the reopened filter screen still shows the picked value.
 */
package com.obvetor.yosr.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvetor.yosr.activity.ShopShopListActivity;
import com.obvetor.yosr.activity.ShopShopScreenActivity;
import com.obvetor.yosr.activity.ShopShopScreenDetailActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class FilterTest extends GoodsTestBase {
	@Test
	public void pickedAttributeValuesFilterTheListWhenConfirmed() throws Exception {
		ActivityController<ShopShopListActivity> list = openCategory("服装");
		assertEquals(Arrays.asList("牛仔短裤", "休闲长裤", "条纹衬衫"), goodsShown(list.get()));
		click(list.get(), "筛选");
		// Paused as when the filter screen covers it; it is resumed below to reload with the
		// filter.
		list.pause();
		ActivityController<ShopShopScreenActivity> screen = open(list.get(), ShopShopScreenActivity.class);
		assertTrue(texts(screen.get()).containsAll(Arrays.asList("颜色", "尺码")));

		click(screen.get(), "颜色");
		screen.pause();
		ActivityController<ShopShopScreenDetailActivity> detail = open(screen.get(), ShopShopScreenDetailActivity.class);
		assertTrue(texts(detail.get()).containsAll(Arrays.asList("红色", "黑色")));
		click(detail.get(), "红色");
		detail.get().findViewById(R.id.shop_shop_detail_screen_ok).performClick();
		assertTrue(detail.get().isFinishing());
		screen.resume();
		// the attribute's row now shows the value picked for it
		waitFor(() -> texts(screen.get()).contains("红色"));

		screen.get().findViewById(R.id.shop_shop_screen_ok).performClick();
		assertTrue(screen.get().isFinishing());
		// The filter is held as a JSON string with one entry for the single value picked. The list
		// reads it when resumed.
		assertEquals("{\"1\":\"101\"}", ShopShopScreenActivity.filter);
		list.resume();
		// 牛仔短裤 comes only in black
		waitFor(() -> goodsShown(list.get()).equals(Arrays.asList("休闲长裤", "条纹衬衫", "纯棉T恤")));

		// opened again, the screen shows the value picked until it is cleared
		screen.pause().stop().destroy();
		// The first filter screen was destroyed, so what the new one shows comes from state kept
		// outside it.
		click(list.get(), "筛选");
		ShopShopScreenActivity again = open(list.get(), ShopShopScreenActivity.class).get();
		assertTrue(texts(again).contains("红色"));
		// Clearing drops the picked value, and the row shows its attribute name again.
		again.findViewById(R.id.shop_shop_srceen_clear_btn).performClick();
		waitFor(() -> texts(again).contains("颜色") && !texts(again).contains("红色"));
	}
}
