/*
 * Exercises a forum comment's detail screen through its reply and praise flows. The test seeds a
 * comment on topic 1, a second user and that user's reply, then opens the topic and reaches the
 * comment details from the popup that tapping the comment shows. Each action is checked both on
 * screen and in server.store. reply and popup drive the comment input; popup asks Robolectric for
 * the latest popup window on every call, so it targets whichever popup was opened last.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopForumCommentDetailsActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import shopserver.Store;

public class CommentRepliesTest extends ForumTestBase {
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Sends the text from the reply input, opened by the view. */
	private static void reply(View opener, String text) {
		// The opener's click must show the popup before its edit box can be filled.
		opener.performClick();
		((EditText) popup().findViewById(R.id.shop_popupwindow_comment_edit)).setText(text);
		popup().findViewById(R.id.shop_popupwindow_comment_ok).performClick();
	}

	@Test
	public void commentShowsItsRepliesAndTakesRepliesAndPraise() throws Exception {
		logIn();
		// record returns the stored object, and its id links the replies below to this comment.
		JsonObject comment = record(server.store.storyComments, "topic_id", "1", "user_id", "1", "content", "白T永远不会错",
				"floor", "1", "created", "2015-06-05 09:00");
		JsonObject user = record(server.store.users, "user_id", "7", "name", "lisa", "nickname", "丽莎");
		// An empty reply_id marks a reply to the comment itself rather than to another reply.
		record(server.store.storyReplies, "comment_id", comment.get("id").getAsString(), "user_id", "7", "content", "赞同",
				"reply_id", "", "created", "2015-06-05 10:00");
		ShopForumCourseDetalisActivity topic = openTopic("夏天怎么搭配T恤");
		// Rows below the visible area are not laid out; scrolling first lets withText find them.
		scrollToRows(topic.findViewById(R.id.comment_lv));
		waitFor(() -> withText(topic.findViewById(R.id.comment_lv), "白T永远不会错") != null);
		rowOf(withText(topic.findViewById(R.id.comment_lv), "白T永远不会错"), ListView.class).performClick();
		// Tapping the comment row opens a popup whose reply_tv_ll leads to the comment details
		// screen.
		ShopForumCommentDetailsActivity details = follow(topic, popup().findViewById(R.id.reply_tv_ll), ShopForumCommentDetailsActivity.class);
		View list = details.findViewById(R.id.commentdetails_lv);
		scrollToRows(list);
		// Replies show the author's nickname, not the user name, before " : " and the text.
		waitFor(() -> texts(details).contains("1楼") && texts(list).toString().contains("丽莎 : 赞同"));
		// a reply to the comment itself
		reply(details.findViewById(R.id.input_ft), "谢谢");
		waitFor(() -> "评论成功!".equals(lastToast()));
		JsonObject toComment = Store.find(server.store.storyReplies, "content", "谢谢");
		// A reply sent from the bottom input keeps reply_id empty.
		assertEquals("", toComment.get("reply_id").getAsString());
		// a reply to Lisa's reply names her
		scrollToRows(list);
		// A row's text may hold more than the reply itself, so the full text containing 赞同 is
		// looked up in texts(list) first and its row found from that.
		View lisa = rowOf(withText(list, texts(list).stream().filter(t -> t.contains("赞同")).findFirst().get()), ListView.class);
		lisa.performClick();
		// Tapping a reply addresses the popup to its author by nickname.
		assertEquals("回复 丽莎 :", ((EditText) popup().findViewById(R.id.shop_popupwindow_comment_edit)).getHint().toString());
		((EditText) popup().findViewById(R.id.shop_popupwindow_comment_edit)).setText("一起穿");
		popup().findViewById(R.id.shop_popupwindow_comment_ok).performClick();
		waitFor(() -> texts(list).toString().contains("回复 丽莎 : 一起穿"));
		// Lisa's reply, 谢谢 and 一起穿 make three replies on the comment.
		assertEquals(3, Store.all(server.store.storyReplies, "comment_id", comment.get("id").getAsString()).size());
		// an empty reply is not sent
		reply(details.findViewById(R.id.input_ft), "  ");
		// Whitespace-only content counts as empty: a toast is shown and no record is added.
		assertEquals("内容不可为空!", lastToast());
		assertEquals(3, server.store.storyReplies.size());
		// praise the comment, once
		details.findViewById(R.id.shop_all_evaluation_send).performClick();
		waitFor(() -> "点赞成功".equals(lastToast()));
		details.findViewById(R.id.shop_all_evaluation_send).performClick();
		waitFor(() -> "点赞失败：您已经赞过了".equals(lastToast()));
		// The praise is stored against the comment id, and topic 1 gets none.
		assertEquals(1, Store.all(server.store.storyPraises, "comment_id", comment.get("id").getAsString()).size());
		assertTrue(Store.all(server.store.storyPraises, "topic_id", "1").isEmpty());
		// back on the topic, its own praise answers it and toggles
		details.finish();
		// After finish, the topic screen's own praise button praises the topic, not the comment.
		topic.findViewById(R.id.shop_all_evaluation_send).performClick();
		waitFor(() -> "点赞成功".equals(lastToast()));
		topic.findViewById(R.id.shop_all_evaluation_send).performClick();
		waitFor(() -> "已取消点赞".equals(lastToast()));
		// The second tap removed the topic praise again, so topic 1 ends with none.
		assertTrue(Store.all(server.store.storyPraises, "topic_id", "1").isEmpty());
	}
}
