/*
 * Drives the main screen's forum tab with Robolectric against the stub shop server and checks what
 * it shows and where its taps lead. Every test starts from the ForumTestBase helpers. The first
 * reads the loaded forums, topic counts and promotions, then follows a forum's cell to its topic
 * list. The second follows the banner to the web screen and fetches the same page over HTTP. The
 * third loads the tab with the network dropped and brings it back with the reload control.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvetor.yosr.activity.ShopForumListActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopWebViewActivity;
import com.privaren.YouSe.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class ForumTabTest extends ForumTestBase {
	@Test
	public void forumTabShowsForumsTopicsAndPromotions() throws Exception {
		ShopMainActivity main = openForumTab();
		// Collects the texts of every view under the tab's scroll area. Each message prints the
		// whole list, so a failed contains shows what was there.
		List<String> texts = texts(main.findViewById(R.id.sl_main));
		assertTrue(texts.toString(), texts.contains("穿搭分享"));
		assertTrue(texts.toString(), texts.contains("帖子(2)"));
		assertTrue(texts.toString(), texts.contains("置顶"));
		assertTrue(texts.toString(), texts.contains("全场8折"));
		// a forum's cell opens its topic list
		ShopForumListActivity list = follow(main, rowOf(withText(main.findViewById(R.id.sl_main), "美妆心得"), ListView.class),
				ShopForumListActivity.class);
		// The wait ends only when a topic of 美妆心得 shows, so the list has loaded that forum's
		// topics, not just its title.
		waitFor(() -> texts(list).contains("口红试色"));
		assertEquals("美妆心得", ((android.widget.TextView) list.findViewById(R.id.firum_detalis_title)).getText().toString());
	}

	@Test
	public void theBannerOpensItsWebPage() throws Exception {
		ShopMainActivity main = openForumTab();
		ShopWebViewActivity web = follow(main, main.findViewById(R.id.fourm_top_iocn), ShopWebViewActivity.class);
		String url = "http://shop.mallapp.example/pages/about.html";
		// The web screen gets its address and title as intent extras and must load that same
		// address into its WebView.
		assertEquals(url, web.getIntent().getStringExtra("url"));
		assertEquals("关于我们", web.getIntent().getStringExtra("title"));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.tz_activity_myweb_view2)).getLastLoadedUrl());
		// the shop answers the page itself
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("text/html; charset=utf-8", page.getContentType());
		try (Scanner in = new Scanner(page.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole body as one token.
			assertTrue(in.useDelimiter("\\A").next().contains("<title>关于我们</title>"));
		}
	}

	@Test
	public void failedLoadShowsReloadAndReloadWorks() throws Exception {
		ShopMainActivity main = buildMain();
		waitFor(() -> texts(main).contains("纯棉T恤"));
		dropNetwork();
		clickTab(main, 2);
		// A hidden scroll area is how the tab shows a failed load. The null check covers the
		// moment before the tab's views exist.
		waitFor(() -> main.findViewById(R.id.sl_main) != null && main.findViewById(R.id.sl_main).getVisibility() == View.GONE);
		// The reload control is looked up through the scroll area's parent, because it sits beside
		// the hidden area, not inside it.
		View reload = ((View) main.findViewById(R.id.sl_main).getParent()).findViewById(R.id.network_reload);
		assertTrue(reload.isShown());
		// with nothing loaded the banner opens nothing
		main.findViewById(R.id.fourm_top_iocn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// The network comes back before the click, so the reload's request reaches the server.
		restoreNetwork();
		reload.performClick();
		waitFor(() -> main.findViewById(R.id.sl_main).getVisibility() == View.VISIBLE && texts(main).contains("夏天怎么搭配T恤"));
	}
}
