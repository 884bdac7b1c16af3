package com.obvetor.yosr.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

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
	static final List<String> GOODS = Arrays.asList("纯棉T恤", "条纹衬衫", "休闲长裤", "牛仔短裤", "保湿面霜", "补水精华",
			"哑光口红", "气垫粉底", "纯棉四件套", "羽绒枕头", "不粘炒锅", "陶瓷餐具套装");

	/** The main screen, with its static state as a fresh start leaves it. */
	ShopMainActivity openMain() {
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
		waitFor(() -> !goodsShown(list.get()).isEmpty());
		return list;
	}

	/** Builds the activity that `from` started last, which must be of class cls. */
	<T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Clicks the nearest clickable view around the visible text. */
	static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + texts(activity));
		}
		while (!v.hasOnClickListeners()) {
			ViewParent p = v.getParent();
			if (!(p instanceof View)) {
				throw new AssertionError("nothing clickable around " + text);
			}
			v = (View) p;
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The names of the goods the screen shows, in order. */
	static List<String> goodsShown(Activity activity) {
		List<String> shown = new ArrayList<String>();
		for (String t : texts(activity)) {
			if (GOODS.contains(t)) {
				shown.add(t);
			}
		}
		return shown;
	}
}
