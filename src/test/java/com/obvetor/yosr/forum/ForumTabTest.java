package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obvetor.yosr.activity.ShopForumListActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.privaren.YouSe.R;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

public class ForumTabTest extends ForumTestBase {
	@Test
	public void forumTabShowsForumsTopicsAndPromotions() throws Exception {
		ShopMainActivity main = openForumTab();
		List<String> texts = texts(main.findViewById(R.id.sl_main));
		assertTrue(texts.toString(), texts.contains("穿搭分享"));
		assertTrue(texts.toString(), texts.contains("帖子(2)"));
		assertTrue(texts.toString(), texts.contains("置顶"));
		assertTrue(texts.toString(), texts.contains("全场8折"));
		// a forum's cell opens its topic list
		ShopForumListActivity list = follow(main, rowOf(withText(main.findViewById(R.id.sl_main), "美妆心得"), ListView.class),
				ShopForumListActivity.class);
		waitFor(() -> texts(list).contains("口红试色"));
		assertEquals("美妆心得", ((android.widget.TextView) list.findViewById(R.id.firum_detalis_title)).getText().toString());
	}

	@Test
	public void failedLoadShowsReloadAndReloadWorks() throws Exception {
		int dead;
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = socket.getLocalPort();
		}
		ShopMainActivity main = buildMain();
		waitFor(() -> texts(main).contains("纯棉T恤"));
		System.setProperty("http.proxyPort", String.valueOf(dead));
		clickTab(main, 2);
		waitFor(() -> main.findViewById(R.id.sl_main) != null && main.findViewById(R.id.sl_main).getVisibility() == View.GONE);
		View reload = ((View) main.findViewById(R.id.sl_main).getParent()).findViewById(R.id.network_reload);
		assertTrue(reload.isShown());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		reload.performClick();
		waitFor(() -> main.findViewById(R.id.sl_main).getVisibility() == View.VISIBLE && texts(main).contains("夏天怎么搭配T恤"));
	}
}
