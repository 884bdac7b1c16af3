/*
 * Shared steps for the goods tests: a main screen with its static state reset, a walk from the
 * categories tab to a category's list, and a reader for the goods names a screen shows. click,
 * open, texts and waitFor are inherited from ShopTestBase.
 */
package com.obvetor.yosr.goods;

import android.app.Activity;

import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.obvetor.yosr.activity.ShopShopScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opens the goods screens as the app does and reads what they show. */
abstract class GoodsTestBase extends ShopTestBase {
	/**
	 * Every goods name the tests look for. goodsShown keeps only texts found in this list, so
	 * other labels on a screen never count.
	 */
	static final List<String> GOODS = Arrays.asList("纯棉T恤", "条纹衬衫", "休闲长裤", "牛仔短裤", "保湿面霜", "补水精华",
			"哑光口红", "气垫粉底", "纯棉四件套", "羽绒枕头", "不粘炒锅", "陶瓷餐具套装");

	/** The main screen, with its static state as a fresh start leaves it. */
	ShopMainActivity openMain() {
		// These statics outlive any one activity. Without this reset, a filter picked in an
		// earlier test would change the next test's list.
		ShopMainActivity.isFirst = true;
		ShopMainActivity.isMessage = false;
		ShopShopScreenActivity.isTrue = false;
		ShopShopScreenActivity.filter = null;
		ShopShopListActivity.attrList = null;
		return Robolectric.buildActivity(ShopMainActivity.class).setup().get();
	}

	/** The categories tab, then the goods list of the tapped category, its first page shown. */
	ActivityController<ShopShopListActivity> openCategory(String name) throws Exception {
		ShopMainActivity main = openMain();
		click(main, "分类");
		waitFor(() -> texts(main).contains(name));
		click(main, name);
		ActivityController<ShopShopListActivity> list = open(main, ShopShopListActivity.class);
		// The list's first page has shown once any known goods name is on screen.
		waitFor(() -> !goodsShown(list.get()).isEmpty());
		return list;
	}

	/** The names of the goods the screen shows, in order. */
	static List<String> goodsShown(Activity activity) {
		List<String> shown = new ArrayList<String>();
		// Order follows texts(activity), so the result reads in screen order, and a name shown
		// twice is listed twice.
		for (String t : texts(activity)) {
			if (GOODS.contains(t)) {
				shown.add(t);
			}
		}
		return shown;
	}
}
