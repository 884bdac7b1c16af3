/*
 * Checks the forum topic lists reached from the main screen's forum tab. openForum taps a forum by
 * name and waits until the list shows that name and at least one topic; firstTitle reads the top
 * row. The tests then check topic order under both sort options, the one-praise-per-user rule,
 * that overlapping requests each answer the screen that made them, and what a failed forum load
 * leaves usable.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopForumListActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Store;

public class ForumListTest extends ForumTestBase {
	private ShopForumListActivity openForum(ShopMainActivity main, String name) throws Exception {
		ShopForumListActivity list = follow(main, rowOf(withText(main.findViewById(R.id.sl_main), name), ListView.class),
				ShopForumListActivity.class);
		// The title alone may match before any topic has arrived, so the wait also needs a row
		// title.
		waitFor(() -> ((TextView) list.findViewById(R.id.firum_detalis_title)).getText().toString().equals(name)
				&& list.findViewById(R.id.forum_list_content_item_title) != null);
		return list;
	}

	private static String firstTitle(ShopForumListActivity list) {
		// findViewById returns the first match in depth-first order, which is the title of the top
		// row.
		return ((TextView) list.findViewById(R.id.forum_list_content_item_title)).getText().toString();
	}

	@Test
	public void forumListsItsTopicsByLastReplyOrReleaseTime() throws Exception {
		// This reply gives topic 3 the latest reply in its forum.
		record(server.store.storyComments, "topic_id", "3", "user_id", "1", "content", "同感",
				"floor", "1", "created", "2015-06-05 09:00");
		ShopForumListActivity list = openForum(openForumTab(), "美妆心得");
		// topic 3 has the latest reply; topic 4 was released later
		assertEquals("保湿面霜使用感受", firstTitle(list));
		assertEquals("1", ((TextView) list.findViewById(R.id.forum_list_content_item_comment_count)).getText().toString());
		// a praise tapped on the first row leaves only that row's praise area disabled
		list.findViewById(R.id.forum_list_content_item_praise_ll).performClick();
		list.findViewById(R.id.forum_list_more_ll).performClick();
		// Release-time order puts topic 4, 口红试色, first.
		list.findViewById(R.id.release_time_forum_bt).performClick();
		waitFor(() -> list.findViewById(R.id.forum_list_content_item_title) != null && firstTitle(list).equals("口红试色"));
		// The top row now shows another topic and its praise area must be enabled: the disabled
		// state belongs to the praised topic, not to the row view.
		assertTrue(list.findViewById(R.id.forum_list_content_item_praise_ll).isEnabled());
		// the forum's pinned topic heads the list
		ShopForumListActivity other = openForum(openForumTab(), "穿搭分享");
		assertTrue(texts(other.findViewById(R.id.shop_forum_list_listview)).contains("夏天怎么搭配T恤"));
		assertEquals("通勤穿搭推荐", firstTitle(other));
	}

	@Test
	public void praisingATopicCountsOnceForAUser() throws Exception {
		logIn();
		ShopMainActivity main = openForumTab();
		ShopForumListActivity list = openForum(main, "美妆心得");
		// Without an added reply, 口红试色 heads the default order.
		assertEquals("口红试色", firstTitle(list));
		list.findViewById(R.id.forum_list_content_item_praise_ll).performClick();
		waitFor(() -> "点赞成功".equals(lastToast()));
		assertEquals(1, Store.all(server.store.storyPraises, "topic_id", "4").size());
		// The praise count on the row goes up at once.
		assertEquals("1", ((TextView) list.findViewById(R.id.forum_list_content_item_praise_count)).getText().toString());
		// a second praise of the same topic, from the list opened again, is refused
		ShopForumListActivity again = openForum(main, "美妆心得");
		assertEquals("1", ((TextView) again.findViewById(R.id.forum_list_content_item_praise_count)).getText().toString());
		again.findViewById(R.id.forum_list_content_item_praise_ll).performClick();
		waitFor(() -> "点赞失败：您已经赞过了".equals(lastToast()));
		// The refused praise leaves the store unchanged.
		assertEquals(1, Store.all(server.store.storyPraises, "topic_id", "4").size());
	}

	@Test
	public void eachReplyReachesTheScreenAndBranchThatAskedForIt() throws Exception {
		logIn();
		ShopForumListActivity list = openForum(openForumTab(), "美妆心得");
		// the topic sends its own request before the praise's reply comes
		list.findViewById(R.id.forum_list_content_item_praise_ll).performClick();
		// The topic is opened while the praise reply is still pending.
		ShopForumCourseDetalisActivity topic = follow(list, rowOf(withText(list.findViewById(R.id.shop_forum_content_listview), "口红试色"),
				ListView.class), ShopForumCourseDetalisActivity.class);
		// The praise toast and the topic's content must both arrive, each from its own reply.
		waitFor(() -> "点赞成功".equals(lastToast()) && texts(topic).contains("这个颜色很显白。"));
		assertEquals(1, Store.all(server.store.storyPraises, "topic_id", "4").size());
		// a forum whose load failed has no header image to open
		dropNetwork();
		// Built directly for forum 2 while the network is down, so its load fails.
		ShopForumListActivity failed = Robolectric.buildActivity(ShopForumListActivity.class, new Intent().putExtra("forum_id", "2")).setup().get();
		waitFor(() -> "加载失败...".equals(lastToast()));
		// The network is back before the tap, so only the failed load keeps the header image from
		// opening anything.
		restoreNetwork();
		failed.findViewById(R.id.fourm_top_iocn).performClick();
		// No activity may be started.
		assertNull(shadowOf(failed).getNextStartedActivity());
	}
}
