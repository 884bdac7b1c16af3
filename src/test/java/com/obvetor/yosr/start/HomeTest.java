/*
 * Robolectric tests that build the splash and main screens against the shop test server and its
 * data store (server.store) from ShopTestBase, then wait on the views or on the intents the
 * screens start. They cover the home list's paging and message badge, and the splash reaching the
 * main screen when the version request or the network fails. They also cover the cart and me tabs
 * sending a logged-out user to login, the retry view after failed requests, slides and entries
 * that lead nowhere, and rebuilding after recreation. Each test clears the static
 * ShopMainActivity.isMessage before building a screen, and the test that sets versionModel
 * restores it in finally.
 */
package com.obvetor.yosr.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopSplashActivity;
import com.obvetor.yosr.fragment.ShopMainFragment;
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.model.VersionModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.privaren.YouSe.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopserver.Store;

public class HomeTest extends ShopTestBase {
	@Test
	public void homeTabLoadsTheNextPageAndShowsTheMessageCount() throws Exception {
		ShopMainActivity.isMessage = false;
		// Signs in through the base class, so the screen is built for a logged-in user and the
		// badge is expected visible.
		logIn();
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		// The first goods name showing up means the first page of the home list is bound.
		waitFor(() -> texts(main).contains("纯棉T恤"));
		TextView count = main.findViewById(R.id.main_message_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		// The badge must read the number of stored messages whose type is notice: with 3 such
		// messages it reads "3", whatever other types exist.
		int notices = Store.all(server.store.messages, "type", "notice").size();
		assertEquals(String.valueOf(notices), count.getText().toString());
		PullToRefreshListView list = main.findViewById(R.id.shop_main_listview);
		ListAdapter rows = list.getRefreshableView().getAdapter();
		int firstPage = rows.getCount();
		// The list keeps this listener in the private field mOnRefreshListener2, so calling
		// onPullUpToRefresh on it starts the next-page load without a touch gesture.
		PullToRefreshBase.OnRefreshListener2<android.widget.ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		pull.onPullUpToRefresh(list);
		waitFor(() -> rows.getCount() > firstPage);
		List<String> goods = new ArrayList<String>();
		// Only rows of type "0" hold goods, several per row in info, so this counts goods entries
		// and not rows.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof ShopMainBeanModel.Data.Shop && ((ShopMainBeanModel.Data.Shop) rows.getItem(i)).type.equals("0")) {
				for (ShopMainBeanModel.Data.Shop.Info info : ((ShopMainBeanModel.Data.Shop) rows.getItem(i)).info) {
					goods.add(info.name);
				}
			}
		}
		// Two pages must together list as many goods as the store holds; a store needing a third
		// page, or a page shown twice, fails here.
		assertEquals(server.store.goods.size(), goods.size());
		assertTrue(goods.contains("陶瓷餐具套装"));
	}

	@Test
	public void aFailedVersionRequestStillMovesOn() throws Exception {
		ShopMainActivity.isMessage = false;
		// With the server stopped the version request fails, yet the splash must still start the
		// main screen.
		server.stop();
		ShopSplashActivity splash = Robolectric.buildActivity(ShopSplashActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// read it below.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ShopMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartAndMeTabsOpenLoginWhileLoggedOut() throws Exception {
		ShopMainActivity.isMessage = false;
		ShopUserModel.getInstance().setIsLogin(false);
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		// getNextStartedActivity removes each intent it returns, so each pass checks only the
		// intent from its own click.
		for (int tab : new int[] { 3, 4 }) {
			tabOf(main, tab).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(ShopLoginActivity.class.getName(), next.getComponent().getClassName());
		}
		// Tab 1 needs no login: nothing may start, and clickIndex must record the tab.
		tabOf(main, 1).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals(1, ShopMainActivity.clickIndex);
	}

	@Test
	public void withoutANetworkTheSplashStillMovesOn() throws Exception {
		ShopMainActivity.isMessage = false;
		// A null active network makes the app's connectivity check find no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShopSplashActivity splash = Robolectric.buildActivity(ShopSplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ShopMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedMessageCountOrUpdateDownloadShowsTheRetryView() throws Exception {
		ShopMainActivity.isMessage = false;
		logIn();
		// Throwing from the handler for the message count fails that request, which must bring up
		// the network_reload view.
		server.route("/api/message/number", req -> {
			throw new IllegalStateException("down");
		});
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.network_reload).isShown());

		// Setting versionModel with needupdate "1", as the splash would, makes the next main
		// screen show the update dialog; its positive button starts a download the test expects to
		// fail.
		ShopSplashActivity.versionModel = ShopGsonTools.changeGsonToBean(
				"{\"result\":true,\"data\":{\"needupdate\":\"1\",\"version\":\"9.0\",\"url\":\"http://shop.mallapp.example/download/none.apk\"}}", VersionModel.class);
		try {
			ShopMainActivity updating = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			waitFor(() -> updating.findViewById(R.id.network_reload).isShown());
		} finally {
			ShopSplashActivity.versionModel = null;
		}
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void rowsAndSlidesOfNoPageOpenNothingAndActivityIconsKeepTheirSize() throws Exception {
		ShopMainActivity.isMessage = false;
		// urltype "1" goes on the first slide here and on the first promotion entry below; tapping
		// either must start nothing.
		server.store.slides.get(0).addProperty("urltype", "1");
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		waitFor(() -> texts(main).contains("纯棉T恤"));
		ShopMainFragment home = (ShopMainFragment) ShopMainActivity.fragmentList.get(0).getFragment();
		// Read by reflection because the field is private; the entry changed below is the one the
		// fragment's tap handler reads.
		List<ShopMainBeanModel.Data.Shop> rows = ReflectionHelpers.getField(home, "shopList");
		rows.get(0).info.get(0).urltype = "1"; // the promotion row
		// Drains any start made while building the screen, so the null check sees only starts
		// caused by the two taps.
		shadowOf(main).getNextStartedActivity();
		home.viewPageSkip(0);
		home.skipActivity(0, 0, 2);
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// 纯棉T恤 has one activity icon, 20 dp high; 条纹衬衫 has none
		assertEquals(60, goodsItem(main, "纯棉T恤").findViewById(R.id.mainfragment_firstgridview_item_grid).getLayoutParams().height);
		// A goods item without activity icons hides the icon grid instead of leaving it empty.
		assertEquals(View.GONE, goodsItem(main, "条纹衬衫").findViewById(R.id.mainfragment_firstgridview_item_grid).getVisibility());
	}

	@Test
	public void theMainScreenComesBackWithOneSetOfTabsAfterARotation() throws Exception {
		ShopMainActivity.isMessage = false;
		ActivityController<ShopMainActivity> controller = Robolectric.buildActivity(ShopMainActivity.class).setup();
		waitFor(() -> texts(controller.get()).contains("纯棉T恤"));
		controller.recreate();
		ShopMainActivity main = controller.get();
		waitFor(() -> texts(main).contains("纯棉T恤"));
		// Five children in the bottom bar and a single "首页" label show the tabs were not added
		// again when the activity was recreated.
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.shop_main_bottom_ll)).getChildCount());
		assertEquals(1, Collections.frequency(texts(main), "首页"));
	}

	/** The home tab's goods entry showing the name. */
	private static View goodsItem(ShopMainActivity main, String name) {
		// Looks through touchable views for id ll with the name among its texts; when none
		// matches, the AssertionError fails the test naming the goods.
		for (View v : main.getWindow().getDecorView().getTouchables()) {
			if (v.getId() == R.id.ll && texts(v).contains(name)) {
				return v;
			}
		}
		throw new AssertionError("no goods entry " + name);
	}

	/** The tab's own view (support-v4 wraps a fragment's view in a frame). */
	private static View tabOf(ShopMainActivity main, int tab) {
		return ((ViewGroup) main.viewList.get(tab).getView()).getChildAt(0);
	}
}
