/*
 * Helpers shared by the ordering tests. coupon() seeds a coupon record straight into the server's
 * store, and openTab logs in and switches the main screen to a tab. openFromCart goes from the
 * cart tab to the order confirmation, and fillAddress completes the address form. Each navigation
 * helper waits until the screen it leads to has visibly loaded, so callers can assert right after
 * it returns.
 */
package com.obvetor.yosr.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopEditAdressActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.privaren.YouSe.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Records of the demo user for the ordering tests, and the way to the order confirmation. */
abstract class OrderTestBase extends ShopTestBase {

	/** A coupon of the seeded template 1 (￥10 from 100). */
	JsonObject coupon() {
		// The record goes into the store directly rather than through a request. Tests change
		// fields of the returned object after this call and expect the screens to see the change.
		JsonObject c = new JsonObject();
		c.addProperty("id", server.store.newId());
		c.addProperty("user_id", "1");
		c.addProperty("template_id", "1");
		c.addProperty("title", "￥10");
		c.addProperty("money", "10");
		c.addProperty("condition", "100");
		c.addProperty("description", "满100可用");
		c.addProperty("type", "small");
		c.addProperty("expire_time", "2030-12-31");
		c.addProperty("used", false);
		server.store.coupons.add(c);
		return c;
	}

	/** Logs in and opens the main screen on the tab (3 cart, 4 me) once the view with the id shows there. */
	ShopMainActivity openTab(int tab, int id) throws Exception {
		logIn();
		// isMessage is a static flag of the main activity, so it is cleared before building the
		// activity to keep a value left by an earlier test from carrying over.
		ShopMainActivity.isMessage = false;
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		((ViewGroup) main.viewList.get(tab).getView()).getChildAt(0).performClick();
		// Waits until the view with the id exists and is visible, since the tab's content shows
		// only after the switch.
		waitFor(() -> main.findViewById(id) != null && main.findViewById(id).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Opens the cart tab and taps settle; returns the order confirmation once it shows. */
	ActivityController<ShopOrderReadyActiviy> openFromCart() throws Exception {
		// fapiao and address_id are static on the confirmation activity and would otherwise carry
		// an invoice or address choice from an earlier test into this one.
		ShopOrderReadyActiviy.fapiao = null;
		ShopOrderReadyActiviy.address_id = null;
		ShopMainActivity main = openTab(3, R.id.trolley_content_re);
		main.findViewById(R.id.shop_trolley_settlement).performClick();
		ActivityController<ShopOrderReadyActiviy> ready = open(main, ShopOrderReadyActiviy.class);
		// The scroll view turns visible only once the screen has loaded, so the goods and totals
		// can be asserted as soon as this returns.
		waitFor(() -> ready.get().findViewById(R.id.ready_scroll).getVisibility() == View.VISIBLE);
		return ready;
	}

	/** Types the form of the address screen and picks the region the wheels show first (北京 北京市 东城区). */
	void fillAddress(ShopEditAdressActivity edit, String consignee, String mobile, String street) throws Exception {
		((EditText) edit.findViewById(R.id.shop_edit_address_name)).setText(consignee);
		((EditText) edit.findViewById(R.id.shop_edit_address_phone)).setText(mobile);
		((EditText) edit.findViewById(R.id.shop_edit_address_address)).setText(street);
		// Taps the area row on every poll until the latest popup window is showing; the confirm
		// button then accepts the wheels' first positions.
		waitFor(() -> {
			edit.findViewById(R.id.shop_edit_address_area_re).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals("北京 北京市 东城区", ((TextView) edit.findViewById(R.id.province)).getText().toString());
	}
}
