/*
 * Checks a topic's detail screen: its content, linked goods and comments, sharing, commenting with
 * a picked photo, and the praise and favourite toggles. Each test seeds the stub store where
 * needed and opens 夏天怎么搭配T恤 through the forum tab. It then acts on the screen's views and checks
 * both the screen and the records the server kept. Comments sit below the header views of a
 * pull-to-refresh list, so the tests scroll to its rows before reading them.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import shopserver.ShopServer;
import shopserver.Store;

public class TopicTest extends ForumTestBase {
	@Test
	public void topicShowsItsContentGoodsAndComments() throws Exception {
		// Seeds a first-floor comment on topic 1, the topic opened below.
		record(server.store.storyComments, "topic_id", "1", "user_id", "1", "content", "白T永远不会错",
				"floor", "1", "created", "2015-06-05 09:00");
		ShopForumCourseDetalisActivity topic = openTopic("夏天怎么搭配T恤");
		assertTrue(texts(topic).toString(), texts(topic).containsAll(java.util.Arrays.asList("简单的白T配牛仔裤最百搭。", "纯棉T恤", "牛仔短裤")));
		scrollToRows(topic.findViewById(R.id.comment_lv));
		// The comment's floor shows as 1楼.
		waitFor(() -> texts(topic).contains("白T永远不会错") && texts(topic).contains("1楼"));
		// share hands the topic's title and address to the share sheet
		topic.findViewById(R.id.share_forum_bt).performClick();
		boolean shared = false;
		// The share call is checked through log lines tagged OnekeyShare. The |= lets any single
		// line carrying both the title and the address pass.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
			shared |= item.msg.contains("title=夏天怎么搭配T恤") && item.msg.contains("url=http://shop.mallapp.example/story/1.html");
		}
		assertTrue(shared);
	}

	@Test
	public void commentWithAPhotoShowsUnderTheTopic() throws Exception {
		logIn();
		// A real file on disk, because the pick result below hands the screen a file URI.
		File photo = File.createTempFile("photo", ".png");
		try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
			Files.write(photo.toPath(), in.readAllBytes());
		}
		ShopForumCourseDetalisActivity topic = openTopic("夏天怎么搭配T恤");
		topic.findViewById(R.id.input_ft).performClick();
		View input = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView pictures = (GridView) input.findViewById(R.id.upload_pictures_gv);
		// Lets queued main-thread work finish before the popup's picture grid is used.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Position 0 of the grid opens the system picker, as the ACTION_PICK check below confirms.
		pictures.getAdapter().getView(0, null, pictures).performClick();
		Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers the picked file's URI to the topic screen, as the picker would.
		shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) input.findViewById(R.id.shop_popupwindow_comment_edit)).setText("我也这么穿");
		input.findViewById(R.id.shop_popupwindow_comment_ok).performClick();
		waitFor(() -> "评论成功".equals(lastToast()));
		scrollToRows(topic.findViewById(R.id.comment_lv));
		waitFor(() -> texts(topic).contains("我也这么穿"));
		// The comment stored for topic 1 must keep both the text and the one picked image.
		JsonObject saved = Store.all(server.store.storyComments, "topic_id", "1").get(0);
		assertEquals("我也这么穿", saved.get("content").getAsString());
		assertEquals(1, saved.getAsJsonArray("images").size());
	}

	@Test
	public void praiseAndFavouriteToggle() throws Exception {
		logIn();
		record(server.store.storyComments, "topic_id", "1", "user_id", "1", "content", "白T永远不会错",
				"floor", "1", "created", "2015-06-05 09:00");
		ShopForumCourseDetalisActivity topic = openTopic("夏天怎么搭配T恤");
		View praise = topic.findViewById(R.id.shop_all_evaluation_send);
		// The first tap praises and the second removes the praise. Each waits for its toast before
		// counting praises on the server.
		praise.performClick();
		waitFor(() -> "点赞成功".equals(lastToast()));
		assertEquals(1, Store.all(server.store.storyPraises, "topic_id", "1").size());
		praise.performClick();
		waitFor(() -> "已取消点赞".equals(lastToast()));
		assertEquals(0, Store.all(server.store.storyPraises, "topic_id", "1").size());
		TextView collect = (TextView) topic.findViewById(R.id.collect_forum_bt);
		collect.performClick();
		// The button's own text changes to 已收藏 once the favourite is saved.
		waitFor(() -> "已收藏".equals(collect.getText().toString()));
		assertEquals(1, Store.all(server.store.storyFavorites, "source_id", "1").size());
		// a comment row's menu then offers the post as collected
		scrollToRows(topic.findViewById(R.id.comment_lv));
		waitFor(() -> withText(topic.findViewById(R.id.comment_lv), "白T永远不会错") != null);
		// Tapping the comment's row opens its menu popup.
		rowOf(withText(topic.findViewById(R.id.comment_lv), "白T永远不会错"), ListView.class).performClick();
		View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The menu reads the same favourite state as the button.
		assertEquals("已收藏", ((TextView) menu.findViewById(R.id.collect_pop)).getText().toString());
		collect.performClick();
		waitFor(() -> "收藏".equals(collect.getText().toString()));
		// Counting all favourites, not only those of source 1, shows the store is empty again.
		assertEquals(0, server.store.storyFavorites.size());
	}
}
