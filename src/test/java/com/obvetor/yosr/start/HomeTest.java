package com.obvetor.yosr.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.privaren.YouSe.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import shopserver.Store;

public class HomeTest extends ShopTestBase {
	@Test
	public void homeTabLoadsTheNextPageAndShowsTheMessageCount() throws Exception {
		ShopMainActivity.isMessage = false;
		logIn();
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		waitFor(() -> texts(main).contains("纯棉T恤"));
		TextView count = main.findViewById(R.id.main_message_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		int notices = Store.all(server.store.messages, "type", "notice").size();
		assertEquals(String.valueOf(notices), count.getText().toString());
		PullToRefreshListView list = main.findViewById(R.id.shop_main_listview);
		ListAdapter rows = list.getRefreshableView().getAdapter();
		int firstPage = rows.getCount();
		PullToRefreshBase.OnRefreshListener2<android.widget.ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		pull.onPullUpToRefresh(list);
		waitFor(() -> rows.getCount() > firstPage);
		List<String> goods = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof ShopMainBeanModel.Data.Shop && ((ShopMainBeanModel.Data.Shop) rows.getItem(i)).type.equals("0")) {
				for (ShopMainBeanModel.Data.Shop.Info info : ((ShopMainBeanModel.Data.Shop) rows.getItem(i)).info) {
					goods.add(info.name);
				}
			}
		}
		assertEquals(server.store.goods.size(), goods.size());
		assertTrue(goods.contains("陶瓷餐具套装"));
	}

	@Test
	public void aFailedVersionRequestStillMovesOn() throws Exception {
		ShopMainActivity.isMessage = false;
		server.stop();
		ShopSplashActivity splash = Robolectric.buildActivity(ShopSplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ShopMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartAndMeTabsOpenLoginWhileLoggedOut() throws Exception {
		ShopMainActivity.isMessage = false;
		ShopUserModel.getInstance().setIsLogin(false);
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		for (int tab : new int[] { 3, 4 }) {
			tabOf(main, tab).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(ShopLoginActivity.class.getName(), next.getComponent().getClassName());
		}
		tabOf(main, 1).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals(1, ShopMainActivity.clickIndex);
	}

	/** The tab's own view (support-v4 wraps a fragment's view in a frame). */
	private static View tabOf(ShopMainActivity main, int tab) {
		return ((ViewGroup) main.viewList.get(tab).getView()).getChildAt(0);
	}
}
