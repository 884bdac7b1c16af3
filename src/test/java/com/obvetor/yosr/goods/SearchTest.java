/*
 * Checks searching goods from the main screen's search box: a keyword opens a goods list and is
 * kept in the history, an empty keyword is refused, and a keyword with no goods shows the empty
 * message. search types the keyword and sends the keyboard's search action. openSearch opens a new
 * search screen each time, so the history test sees what the first search left behind.
 */
package com.obvetor.yosr.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopSearchActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchTest extends GoodsTestBase {
	private ShopSearchActivity openSearch(ShopMainActivity main) throws Exception {
		// The wait covers the moment before the main screen's search box exists.
		waitFor(() -> main.findViewById(R.id.main_search) != null);
		main.findViewById(R.id.main_search).performClick();
		return open(main, ShopSearchActivity.class).get();
	}

	private static void search(ShopSearchActivity search, String keyword) {
		EditText edit = (EditText) search.findViewById(R.id.shop_searchedit);
		edit.setText("x");
		edit.setText(keyword);
		// Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
		// search key.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void aKeywordListsItsGoodsAndStaysInTheHistory() throws Exception {
		ShopMainActivity main = openMain();
		ShopSearchActivity search = openSearch(main);
		// The history starts empty.
		assertEquals(0, ((ListView) search.findViewById(R.id.search_list)).getCount());
		search(search, "裤");
		ShopShopListActivity list = open(search, ShopShopListActivity.class).get();
		// 裤 matches both pants, and only them.
		waitFor(() -> goodsShown(list).equals(Arrays.asList("牛仔短裤", "休闲长裤")));

		ShopSearchActivity again = openSearch(main);
		ListView history = (ListView) again.findViewById(R.id.search_list);
		// One search leaves exactly one history entry.
		assertEquals(1, history.getCount());
		assertEquals("裤", history.getItemAtPosition(0));
		// Tapping the entry runs that search again.
		history.performItemClick(history.getChildAt(0), 0, 0);
		ShopShopListActivity relisted = open(again, ShopShopListActivity.class).get();
		waitFor(() -> goodsShown(relisted).size() == 2);
	}

	@Test
	public void anEmptyKeywordIsRefusedAndAKeywordWithoutGoodsSaysSo() throws Exception {
		ShopMainActivity main = openMain();
		ShopSearchActivity search = openSearch(main);
		search(search, "");
		assertEquals("请输入搜索的商品", ShadowToast.getTextOfLatestToast());
		// The empty keyword is refused before any list is started.
		assertNull(shadowOf(search).getNextStartedActivity());

		search(search, "手机");
		ShopShopListActivity list = open(search, ShopShopListActivity.class).get();
		// 手机 matches no goods, so the list shows its empty message.
		waitFor(() -> texts(list).contains("没有找到相关商品"));
		assertEquals(0, goodsShown(list).size());
	}
}
