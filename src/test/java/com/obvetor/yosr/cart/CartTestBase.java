package com.obvetor.yosr.cart;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** Resets the cart's statics, reads the demo user's cart and finds the views of the cart's rows. */
abstract class CartTestBase extends ShopTestBase {
	protected void resetStatics() {
		ShopMainActivity.trolleyCount = "0";
		ShopMainActivity.isMessage = false;
		ShopMainActivity.isFirst = true;
		ShopTrolleyFragment.isAdd = false;
	}

	protected List<JsonObject> cart() {
		return Store.all(server.store.cartItems, "user_id", "1");
	}

	/** The visible views with the id under root, in screen order. */
	protected static List<View> views(View root, int id) {
		List<View> out = new ArrayList<View>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** Lays a view out on a phone-sized area (a popup's content is not laid out by the test host). */
	protected static void layOut(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
	}
}
