package com.obvetor.yosr.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the goods detail as the app does (a tap on the goods on the home tab) and taps what a screen shows. */
abstract class DetailTestBase extends ShopTestBase {
	/** The detail of the goods named, opened from the home tab and loaded. */
	ShopDetailedActivity openDetail(String name) throws Exception {
		ShopMainActivity.trolleyCount = "0";
		ShopMainActivity.isMessage = false;
		ShopDetailedActivity.proMap.clear();
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		waitFor(() -> texts(main).contains(name));
		click(main, name);
		ShopDetailedActivity detail = open(main, ShopDetailedActivity.class).get();
		waitFor(() -> texts(detail).contains(name));
		return detail;
	}

	/** Builds the activity that `from` started last, which must be of class cls. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Clicks the nearest clickable view around the visible text. */
	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + texts(root));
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
}
