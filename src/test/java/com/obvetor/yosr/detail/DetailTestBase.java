/*
 * Helper base for the detail tests: openDetail puts back the statics a detail screen reads and
 * writes, builds the main screen, waits for the goods name on the home tab, taps it, and returns
 * the started detail once that screen shows the name too.
 */
package com.obvetor.yosr.detail;

import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopMainActivity;

import org.robolectric.Robolectric;

/** Opens the goods detail as the app does (a tap on the goods on the home tab) and taps what a screen shows. */
abstract class DetailTestBase extends ShopTestBase {
	/** The detail of the goods named, opened from the home tab and loaded. */
	ShopDetailedActivity openDetail(String name) throws Exception {
		// Count, message flag and the static proMap would otherwise carry over from an earlier
		// test or an earlier detail.
		ShopMainActivity.trolleyCount = "0";
		ShopMainActivity.isMessage = false;
		ShopDetailedActivity.proMap.clear();
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		// The home tab fills asynchronously, so the name may not be there right after setup.
		waitFor(() -> texts(main).contains(name));
		click(main, name);
		ShopDetailedActivity detail = open(main, ShopDetailedActivity.class).get();
		// The detail loads its goods asynchronously as well.
		waitFor(() -> texts(detail).contains(name));
		return detail;
	}

}
