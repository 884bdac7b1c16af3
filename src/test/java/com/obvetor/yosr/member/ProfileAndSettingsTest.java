/*
 * Tests of the profile screen, reached from the me tab's name entry, and of the settings screen.
 * openFromMeTab opens the tab, waits for the member, taps an entry and builds the started screen
 * from its intent, so every screen runs against the same server store. The profile tests check the
 * member's post list, the reuse of list rows, and the three-wheel area picker built from the
 * store's regions. The settings tests check the version, the cache size before and after clearing,
 * and logout.
 */
package com.obvetor.yosr.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopInformationActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopSetUpActivity;
import com.obvetor.yosr.model.ShopMemberModel;
import com.obvetor.yosr.receiver.MessageReceiver;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.obvetor.yosr.widget.WheelView;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.Store;

public class ProfileAndSettingsTest extends MemberTestSupport {
	@Test
	public void profileListsTheMembersPostsAndPicksTheAreaOnTheWheels() throws Exception {
		ShopInformationActivity profile = (ShopInformationActivity) openFromMeTab(R.id.shop_user_name_update, ShopInformationActivity.class);
		// Every profile test waits for the scroll view to become visible before it reads any
		// field.
		waitFor(() -> profile.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		assertEquals("小编", text(profile, R.id.infomation_user_name));
		assertEquals("广东 广州市 天河区", text(profile, R.id.infomation_user_address));
		ListAdapter posts = ((ListView) profile.findViewById(R.id.infomation_listview)).getAdapter();
		assertEquals(4, posts.getCount()); // the first page of the member's five posts
		assertEquals("夏天怎么搭配T恤", ((ShopMemberModel.Data.Fourms) posts.getItem(0)).title);

		profile.findViewById(R.id.infomation_user_address_re).performClick();
		// The area row opens a popup window whose content view holds the three wheels and the
		// confirm button.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(1);
		picker.findViewById(R.id.btn_confirm).performClick();
		assertEquals("广东 深圳市 福田区", text(profile, R.id.infomation_user_address));
		assertEquals("广东 深圳市 福田区", ShopPreferencesUtil.getUserInfo("information_address"));
	}

	@Test
	public void aPostWithFewerPicturesShowsNoneOfAnEarlierPostInItsRow() throws Exception {
		// Topic 1 gets two more images, so that one post has three pictures while others have
		// fewer.
		JsonArray images = Store.find(server.store.topics, "id", "1").getAsJsonArray("images");
		images.add("http://shop.mallapp.example/images/topic2.png");
		images.add("http://shop.mallapp.example/images/topic3.png");
		ShopInformationActivity profile = (ShopInformationActivity) openFromMeTab(R.id.shop_user_name_update, ShopInformationActivity.class);
		waitFor(() -> profile.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		ListView list = (ListView) profile.findViewById(R.id.infomation_listview);
		ListAdapter posts = list.getAdapter();
		// The loop records the last position of a post with three pictures and of one with one
		// picture.
		int three = 0, one = 0;
		for (int i = 0; i < posts.getCount(); i++) {
			int pictures = ((ShopMemberModel.Data.Fourms) posts.getItem(i)).pictures.size();
			three = pictures == 3 ? i : three;
			one = pictures == 1 ? i : one;
		}
		// Binds a fresh row for the three-picture post and waits until its third image has loaded.
		View row = posts.getView(three, null, list);
		ImageView third = (ImageView) row.findViewById(R.id.item_img3);
		waitFor(() -> third.getDrawable() != null);
		// Rebinds the same row for a one-picture post, as a ListView does when it recycles rows;
		// the second and third images must then be empty.
		posts.getView(one, row, list);
		assertEquals(null, ((ImageView) row.findViewById(R.id.item_img2)).getDrawable());
		assertEquals(null, third.getDrawable());
	}

	@Test
	public void thePickerTakesPlacesWithoutCitiesOrDistrictsAndCitiesOfOneName() throws Exception {
		server.store.regions.add(1, region("10", "密云", "1")); // 北京's first city, without districts
		server.store.regions.add(region("3", "上海", "0")); // without cities
		server.store.regions.add(region("4", "海南", "0"));
		server.store.regions.add(region("41", "广州市", "4")); // another 广州市
		server.store.regions.add(region("411", "新区", "41"));
		JsonObject member = Store.find(server.store.users, "user_id", "1");
		// With no saved address, confirming without turning any wheel takes the first entry of
		// each wheel.
		member.remove("province"); // a member without an address
		member.remove("city");
		member.remove("district");
		ShopInformationActivity profile = Robolectric.buildActivity(ShopInformationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopInformationActivity.class).putExtra("member_id", "1")).setup().get();
		waitFor(() -> profile.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.infomation_user_address_re).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		picker.findViewById(R.id.btn_confirm).performClick();
		// A city without districts leaves the district empty but keeps its separator, hence the
		// trailing space.
		assertEquals("北京 密云 ", text(profile, R.id.infomation_user_address));
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
		picker.findViewById(R.id.btn_confirm).performClick();
		// Province index 1 must use the districts under its own 广州市, so it shows 天河区 and not the
		// 新区 of the second 广州市.
		assertEquals("广东 广州市 天河区", text(profile, R.id.infomation_user_address));
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2);
		picker.findViewById(R.id.btn_confirm).performClick();
		// A province without cities leaves both later parts empty, which leaves two spaces.
		assertEquals("上海  ", text(profile, R.id.infomation_user_address));
	}

	/**
	 * Builds a region row; the tests use parent_id 0 for a province and the parent's id for a city
	 * or district.
	 */
	private static JsonObject region(String id, String name, String parent) {
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("name", name);
		r.addProperty("parent_id", parent);
		return r;
	}

	@Test
	public void settingsShowTheVersionAndTheCacheSizeBeforeAndAfterClearing() throws Exception {
		// This writes 300 KB of zeros; the pattern accepts 300.00KB to 399.99KB, so other cache
		// files may add to the size but not reach 400 KB.
		File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
		try (FileOutputStream out = new FileOutputStream(page)) {
			out.write(new byte[300 * 1024]);
		}
		Activity setup = openFromMeTab(R.id.shop_me_setup_ll, ShopSetUpActivity.class);
		assertEquals("V1.0", text(setup, R.id.setup_ver));
		assertTrue(text(setup, R.id.setup_cache), text(setup, R.id.setup_cache).matches("3\\d\\d\\.\\d\\dKB"));
		setup.findViewById(R.id.cache_re).performClick();
		// After clearing, the size reads 0K and the written file is gone.
		assertEquals("0K", text(setup, R.id.setup_cache));
		assertFalse(page.exists());
	}

	@Test
	public void loggingOutForgetsTheUserAndHandsTheDeviceTokenToTheDevice() throws Exception {
		// mRegId is static, and is set here so that logout has a registration id to hand over.
		MessageReceiver.mRegId = "reg-7";
		// Saving the user first makes the empty preferences after logout a real change.
		new ShopPreferencesUtil(RuntimeEnvironment.getApplication()).save(user);
		Activity setup = openFromMeTab(R.id.shop_me_setup_ll, ShopSetUpActivity.class);
		setup.findViewById(R.id.setup_exit_login_btn).performClick();
		assertTrue(setup.isFinishing());
		assertFalse(user.getIsLogin());
		assertEquals(0, ShopMainActivity.clickIndex); // the main screen goes back to the home tab
		assertTrue(setup.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
		// The token upload does not finish before the click returns, so the test waits until the
		// store holds a token owned by demo-uuid.
		waitFor(() -> Store.find(server.store.deviceTokens, "owner", "demo-uuid") != null);
		JsonObject token = Store.find(server.store.deviceTokens, "owner", "demo-uuid");
		assertEquals("reg-7", token.get("devicetoken").getAsString());
	}

	/**
	 * Waits for the member before tapping, then builds the screen from the intent the tap started,
	 * because Robolectric does not start activities by itself.
	 */
	private Activity openFromMeTab(int entry, Class<? extends Activity> screen) throws Exception {
		ShopMainActivity main = openMeTab();
		waitFor(() -> texts(main).contains("demo"));
		main.findViewById(entry).performClick();
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
