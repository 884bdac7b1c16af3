/*
 * Tests of the address list opened from the me tab: a full edit, an edit of the phone alone,
 * deleting, two quick deletes, and the form's validation. openAddresses opens tab 4 through the
 * order test base, taps the address entry, and waits until the list shows the expected number of
 * rows. Tests keep the JsonObjects returned by address and check them, or the store's address
 * list, after each save or delete.
 */
package com.obvetor.yosr.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopAddressActivity;
import com.obvetor.yosr.activity.ShopEditAdressActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The address list of the me tab: editing and deleting an address, and the rules of the address form. */
public class AddressTest extends OrderTestBase {

	/** Logs in and opens the address list from the me tab; returns it once it shows the user's addresses. */
	private ActivityController<ShopAddressActivity> openAddresses(int count) throws Exception {
		ShopMainActivity main = openTab(4, R.id.shop_user_manager_address_ll);
		main.findViewById(R.id.shop_user_manager_address_ll).performClick();
		ActivityController<ShopAddressActivity> list = open(main, ShopAddressActivity.class);
		// Waiting on the child count as well as the adapter makes sure rows are laid out before
		// tests click them; a count of 0 waits for an empty list.
		waitFor(() -> list(list.get()).getAdapter() != null && list(list.get()).getChildCount() == count);
		return list;
	}

	private static ListView list(ShopAddressActivity a) {
		return (ListView) a.findViewById(R.id.shop_manager_address_list);
	}

	@Test
	public void editsAndDeletesAnAddressFromTheMeTab() throws Exception {
		address("1", "张三", "天河路1号");
		JsonObject second = address("1", "王五", "南山路3号");
		ActivityController<ShopAddressActivity> controller = openAddresses(2);
		ShopAddressActivity a = controller.get();
		assertTrue(texts(a).containsAll(Arrays.asList("张三", "天河路1号", "王五", "南山路3号", "13912345678")));

		// Row 1 is the second seeded address.
		list(a).getChildAt(1).performClick();
		ShopEditAdressActivity edit = open(a, ShopEditAdressActivity.class).get();
		assertEquals("编辑收货地址", ((android.widget.TextView) edit.findViewById(R.id.edit_title)).getText().toString());
		assertEquals("王五", ((EditText) edit.findViewById(R.id.shop_edit_address_name)).getText().toString());
		fillAddress(edit, "王小五", "13600002222", "南山路4号");
		edit.findViewById(R.id.shop_edit_address_success).performClick();
		waitFor(edit::isFinishing);
		// The store still has two entries, and the held object carries the new values, so the save
		// updated the address in place.
		assertEquals(2, server.store.addresses.size());
		assertEquals(Arrays.asList("王小五", "13600002222", "111", "南山路4号"), Arrays.asList(second.get("consignee").getAsString(),
				second.get("mobile").getAsString(), second.get("district").getAsString(), second.get("address").getAsString()));
		// Stopping and restarting the list must make it show the edited name.
		controller.pause().stop().restart().resume();
		waitFor(() -> texts(a).contains("王小五"));

		// an edit of the phone alone keeps the saved region
		JsonObject first = server.store.addresses.get(0);
		list(a).getChildAt(0).performClick();
		ShopEditAdressActivity phoneOnly = open(a, ShopEditAdressActivity.class).get();
		assertEquals("广东 广州市 天河区", ((android.widget.TextView) phoneOnly.findViewById(R.id.province)).getText().toString());
		((EditText) phoneOnly.findViewById(R.id.shop_edit_address_phone)).setText("13500003333");
		phoneOnly.findViewById(R.id.shop_edit_address_success).performClick();
		waitFor(phoneOnly::isFinishing);
		// The region ids 2, 21 and 211 behind the shown 广东 广州市 天河区 must survive an edit of the
		// phone alone.
		assertEquals(Arrays.asList("张三", "13500003333", "2", "21", "211", "天河路1号"), Arrays.asList(first.get("consignee").getAsString(),
				first.get("mobile").getAsString(), first.get("province").getAsString(), first.get("city").getAsString(),
				first.get("district").getAsString(), first.get("address").getAsString()));

		// Deleting the first row leaves only the second address, both in the store and on screen.
		list(a).getChildAt(0).findViewById(R.id.shop_manager_address_list_item_delete).performClick();
		waitFor(() -> list(a).getChildCount() == 1);
		assertEquals(Arrays.asList(second), server.store.addresses);
		assertFalse(texts(a).contains("张三"));
	}

	@Test
	public void aSecondDeleteTappedBeforeTheFirstIsShownRemovesTheAddressTapped() throws Exception {
		address("1", "张三", "天河路1号");
		address("1", "王五", "南山路3号");
		JsonObject third = address("1", "李四", "东城路2号");
		ShopAddressActivity a = openAddresses(3).get();
		list(a).getChildAt(0).findViewById(R.id.shop_manager_address_list_item_delete).performClick();
		// Waits up to 250 times 20 ms, that is 5 s, for the first delete to reach the store but
		// not for the list to redraw, so the second tap hits the stale row 1.
		for (int i = 0; i < 250 && server.store.addresses.size() == 3; i++) {
			Thread.sleep(20);
		}
		list(a).getChildAt(1).findViewById(R.id.shop_manager_address_list_item_delete).performClick();
		waitFor(() -> server.store.addresses.size() == 1 && list(a).getChildCount() == 1);
		// Only the third address may remain: the second tap must delete the address its row
		// showed, not the one that position holds after the list updates.
		assertEquals(Arrays.asList(third), server.store.addresses);
		assertTrue(texts(a).toString(), texts(a).contains("李四"));
	}

	@Test
	public void theAddressFormRefusesAnEmptyFieldOrABadPhoneNumber() throws Exception {
		ActivityController<ShopAddressActivity> controller = openAddresses(0);
		controller.get().findViewById(R.id.shop_manager_address_add).performClick();
		ShopEditAdressActivity edit = open(controller.get(), ShopEditAdressActivity.class).get();
		assertEquals("新增收货地址", ((android.widget.TextView) edit.findViewById(R.id.edit_title)).getText().toString());
		// Each refused save shows its own toast, and the name is checked before the phone.
		fillAddress(edit, "", "13700001111", "东城路2号");
		edit.findViewById(R.id.shop_edit_address_success).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.shop_edit_address_name)).setText("李四");
		((EditText) edit.findViewById(R.id.shop_edit_address_phone)).setText("1370000111");
		edit.findViewById(R.id.shop_edit_address_success).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.shop_edit_address_phone)).setText("13700001111");
		((EditText) edit.findViewById(R.id.shop_edit_address_address)).setText(" ");
		edit.findViewById(R.id.shop_edit_address_success).performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		// After three refusals the form stays open and the store has no address.
		assertFalse(edit.isFinishing());
		assertTrue(server.store.addresses.isEmpty());
	}
}
