/*
 * Checks the promotion parts of the goods screens: from a goods' details, through the promotions
 * popup, to the promotion's goods; and the size of the promotion icons on a dense screen. Both
 * tests start at the 美妆 list and open the second goods shown.
 */
package com.obvetor.yosr.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvetor.yosr.activity.ShopActListActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class PromotionTest extends GoodsTestBase {
	@Test
	public void theDetailsPromotionsPopupOpensThePromotionsGoods() throws Exception {
		ShopShopListActivity list = openCategory("美妆").get();
		GridView grid = (GridView) list.findViewById(R.id.shop_shop_list_gridview);
		// Child 1 is the second goods in the list, one that has promotions.
		grid.getChildAt(1).performClick();
		ShopDetailedActivity detail = open(list, ShopDetailedActivity.class).get();
		GridView acts = (GridView) detail.findViewById(R.id.shop_detailed_act_gridview);
		waitFor(() -> acts.getChildCount() > 0);
		// performItemClick calls the grid's item listener just as a tap on that cell would.
		acts.performItemClick(acts.getChildAt(0), 0, 0);
		// The promotions popup is the latest popup window the application shows.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView promotions = (ListView) popup.getContentView().findViewById(R.id.popup_act_listview);
		waitFor(() -> promotions.getChildCount() > 0);
		assertEquals("限时促销", texts(promotions).get(0));
		promotions.performItemClick(promotions.getChildAt(0), 0, 0);
		ShopActListActivity goods = open(detail, ShopActListActivity.class).get();
		waitFor(() -> goodsShown(goods).size() == 3);
		// The promotion's goods come from several categories, listed in this order.
		assertEquals(Arrays.asList("纯棉T恤", "保湿面霜", "哑光口红"), goodsShown(goods));
	}

	/**
	 * xxhdpi has density 3, so 20 dp is 60 pixels. Each grid is one icon high and as wide as its
	 * columns, so 3 columns give 180 pixels.
	 */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void promotionIconsTakeTwentyDpEachOnADenseScreen() throws Exception {
		ShopShopListActivity list = openCategory("美妆").get();
		GridView grid = (GridView) list.findViewById(R.id.shop_shop_list_gridview);
		GridView icons = (GridView) grid.getChildAt(1).findViewById(R.id.shop_shop_list_item_grid);
		assertEquals(icons.getNumColumns() * 60, icons.getLayoutParams().width);
		assertEquals(60, icons.getLayoutParams().height);
		grid.getChildAt(1).performClick();
		ShopDetailedActivity detail = open(list, ShopDetailedActivity.class).get();
		GridView acts = (GridView) detail.findViewById(R.id.shop_detailed_act_gridview);
		waitFor(() -> acts.getChildCount() > 0);
		assertEquals(acts.getNumColumns() * 60, acts.getLayoutParams().width);
		// The details screen sizes its promotion grid the same way.
		assertEquals(60, acts.getLayoutParams().height);
	}
}
