/*
 * Tests the all-evaluations screen reached from a goods detail, and the all-replies screen reached
 * from one evaluation: paging, the picture filter, posting evaluations and replies, reporting, and
 * failing without a network. The evaluations and replies helpers seed the test store with numbered
 * entries whose created times rise with the number. openEvaluations goes from the detail to the
 * evaluations screen, and row, contents and pull read and drive the pull-to-refresh lists.
 * contents reads the adapter, so it counts entries scrolled off screen, while row only finds rows
 * that are currently laid out.
 */
package com.obvetor.yosr.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvetor.yosr.activity.ShopAllEvaluationActivity;
import com.obvetor.yosr.activity.ShopAllReplyActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumReportActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.ShopUserModel;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluationTest extends DetailTestBase {
	/** Evaluations "评价1".."评价n" of the T-shirt by the demo user, oldest first; the last one shows a picture. */
	private void evaluations(int n) {
		for (int i = 1; i <= n; i++) {
			JsonObject c = new JsonObject();
			// Ids run 901, 902, …, so evaluation i has id 900 + i.
			c.addProperty("id", String.valueOf(900 + i));
			c.addProperty("relation_id", "1");
			c.addProperty("user_id", "1");
			c.addProperty("content", "评价" + i);
			c.addProperty("star", "5");
			// Only the last one has show "1" and a picture, so the picture filter leaves just that
			// one.
			c.addProperty("show", i == n ? "1" : "0");
			// Minutes rise with i, which makes the highest number the newest.
			c.addProperty("created", "2015-07-01 10:" + (10 + i));
			if (i == n) {
				JsonObject p = new JsonObject();
				p.addProperty("small", "http://shop.mallapp.example/images/c.png");
				p.addProperty("normal", "http://shop.mallapp.example/images/c.png");
				p.addProperty("width", "100");
				p.addProperty("height", "100");
				JsonArray pictures = new JsonArray();
				pictures.add(p);
				c.add("picture", pictures);
			}
			server.store.comments.add(c);
		}
	}

	/**
	 * Replies to the given evaluation, ids 801 upward, each one minute later than the last, so 回复1
	 * is the oldest.
	 */
	private void replies(String commentId, int n) {
		for (int i = 1; i <= n; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("id", String.valueOf(800 + i));
			r.addProperty("comment_id", commentId);
			r.addProperty("user_id", "1");
			r.addProperty("content", "回复" + i);
			r.addProperty("reply_id", "");
			r.addProperty("created", "2015-07-02 10:" + (10 + i));
			server.store.commentReplies.add(r);
		}
	}

	private ShopAllEvaluationActivity openEvaluations() throws Exception {
		ShopDetailedActivity detail = openDetail("纯棉T恤");
		detail.findViewById(R.id.shop_detailed_evaluation_re).performClick();
		return open(detail, ShopAllEvaluationActivity.class).get();
	}

	private static View row(PullToRefreshListView list, String text) {
		// getChildCount counts only the rows laid out, not the whole adapter.
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		// The failure lists every text the list shows, to tell which row was missing.
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** The contents of the entries the list holds, in order (rows off the screen included). */
	private static List<String> contents(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items of other types, such as headers, are skipped.
			if (adapter.getItem(i) instanceof ForumCommentData.ForumCommentBean) {
				out.add(((ForumCommentData.ForumCommentBean) adapter.getItem(i)).getContent());
			}
		}
		return out;
	}

	private static void pull(PullToRefreshListView list, boolean up) {
		// The listener sits in a private field; calling it directly stands in for the pull
		// gesture.
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (up) {
			pull.onPullUpToRefresh(list);
		} else {
			pull.onPullDownToRefresh(list);
		}
	}

	@Test
	public void allEvaluationsArePagedNewestFirstAndFilteredToThoseWithPictures() throws Exception {
		evaluations(12);
		ShopAllEvaluationActivity screen = openEvaluations();
		PullToRefreshListView list = screen.findViewById(R.id.shop_all_evaluation_listview);
		// Newest first: 评价12 is on top.
		waitFor(() -> texts(list).contains("评价12"));
		// The first page holds 10 entries, 评价12 down to 评价3.
		assertEquals(10, contents(list).size());
		assertEquals("评价3", contents(list).get(9));
		// Pulling up loads the next page, the last two.
		pull(list, true);
		waitFor(() -> contents(list).size() == 12);
		assertEquals("评价1", contents(list).get(11));

		// A third pull finds nothing more, and the list stops offering pull-up.
		pull(list, true);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		// The picture filter reloads, keeps only 评价12, and turns pull-up back on.
		screen.findViewById(R.id.shop_evaluation_shai).performClick();
		waitFor(() -> contents(list).size() == 1);
		assertEquals("评价12", contents(list).get(0));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
	}

	@Test
	public void aLoadACommentOrAReplyThatCannotReachTheServerFailsOnceAndClosesTheDialog() throws Exception {
		logIn();
		evaluations(1);
		ShopAllEvaluationActivity screen = openEvaluations();
		PullToRefreshListView list = screen.findViewById(R.id.shop_all_evaluation_listview);
		waitFor(() -> texts(list).contains("评价1"));
		// The replies screen is opened while the network is up; it loads an empty list and closes
		// its dialog.
		row(list, "评价1").findViewById(R.id.shop_all_evaluation_item_official_re).performClick();
		ShopAllReplyActivity replies = open(screen, ShopAllReplyActivity.class).get();
		waitFor(() -> contents(replies.findViewById(R.id.shop_all_reply_listview)).size() == 0
				&& !ReflectionHelpers.<Dialog>getField(replies, "progressDialog").isShowing());
		// From here on, each of three requests must fail once and leave its dialog closed.
		dropNetwork();
		Dialog dialog = ReflectionHelpers.getField(screen, "progressDialog");
		screen.findViewById(R.id.shop_evaluation_shai).performClick();
		waitFor(() -> !dialog.isShowing());

		// The search button opens the comment box; its field and send button are read by
		// reflection.
		screen.findViewById(R.id.shop_all_evaluation_search).performClick();
		((EditText) ReflectionHelpers.getField(screen, "commentEdit")).setText("很好穿");
		((TextView) ReflectionHelpers.getField(screen, "commentok")).performClick();
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());

		replies.findViewById(R.id.shop_all_reply_search).performClick();
		((EditText) ReflectionHelpers.getField(replies, "replyEdit")).setText("我也买了");
		((TextView) ReflectionHelpers.getField(replies, "replyok")).performClick();
		waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ReflectionHelpers.<Dialog>getField(replies, "progressDialog").isShowing());
		restoreNetwork();
		// No failed reply reached the store.
		assertEquals(0, server.store.commentReplies.size());
	}

	@Test
	public void anEvaluationIsPostedAndShownButNotWhenEmpty() throws Exception {
		logIn();
		ShopAllEvaluationActivity screen = openEvaluations();
		waitFor(() -> screen.findViewById(R.id.evaluation_des_tv).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.shop_all_evaluation_search).performClick();
		EditText edit = ReflectionHelpers.getField(screen, "commentEdit");
		TextView ok = ReflectionHelpers.getField(screen, "commentok");
		// An empty evaluation is refused with 评论失败, and nothing is stored.
		ok.performClick();
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store.comments.size());

		edit.setText("很好穿");
		ok.performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.comments.size());
		assertEquals("很好穿", server.store.comments.get(0).get("content").getAsString());
		PullToRefreshListView list = screen.findViewById(R.id.shop_all_evaluation_listview);
		// After posting, the list reloads and shows only the new evaluation.
		assertEquals(Arrays.asList("很好穿"), contents(list));

		// Logged out, sending goes to login instead.
		ShopUserModel.getInstance().setIsLogin(false);
		edit.setText("再来一条");
		ok.performClick();
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReplyToAnEvaluationIsCountedOnItAndAnEvaluationCanBeReported() throws Exception {
		logIn();
		evaluations(2);
		ShopAllEvaluationActivity screen = openEvaluations();
		PullToRefreshListView list = screen.findViewById(R.id.shop_all_evaluation_listview);
		waitFor(() -> texts(list).contains("评价1"));
		// The reply button of 评价1, id 901, prefills the box with the addressee.
		row(list, "评价1").findViewById(R.id.shop_all_evaluation_item_reply).performClick();
		EditText edit = ReflectionHelpers.getField(screen, "replyEdit");
		assertEquals("回复小编:", edit.getText().toString());
		edit.append("谢谢");
		((TextView) ReflectionHelpers.getField(screen, "replyok")).performClick();
		// A reply from this screen toasts 评论成功, the same as an evaluation.
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.commentReplies.size());
		assertEquals("901", server.store.commentReplies.get(0).get("comment_id").getAsString());

		// Pulling down reloads the first page, which now counts the reply under 评价1 and shows its
		// text.
		pull(list, false);
		waitFor(() -> texts(list).contains("更多1条回复..."));
		assertTrue(texts(row(list, "评价1")).toString().contains("回复小编:谢谢"));

		// Reporting 评价2 opens the report screen carrying its id, 902.
		row(list, "评价2").findViewById(R.id.report_pop).performClick();
		ShopForumReportActivity report = open(screen, ShopForumReportActivity.class).get();
		assertEquals("902", ReflectionHelpers.<ForumCommentData>getField(report, "commentData").data.getComment_id());
	}

	@Test
	public void allRepliesOfAnEvaluationArePagedAndAReplyIsAdded() throws Exception {
		logIn();
		evaluations(1);
		replies("901", 12);
		ShopAllEvaluationActivity screen = openEvaluations();
		PullToRefreshListView list = screen.findViewById(R.id.shop_all_evaluation_listview);
		waitFor(() -> texts(list).contains("评价1"));
		row(list, "评价1").findViewById(R.id.shop_all_evaluation_item_official_re).performClick();
		ShopAllReplyActivity replies = open(screen, ShopAllReplyActivity.class).get();
		PullToRefreshListView replyList = replies.findViewById(R.id.shop_all_reply_listview);
		// Replies are paged 10 at a time, oldest first.
		waitFor(() -> contents(replyList).size() == 10);
		assertEquals("回复1", contents(replyList).get(0));
		// The header shows the total of 12, not the 10 loaded.
		assertTrue(texts(replies).contains("12回复"));
		pull(replyList, true);
		waitFor(() -> contents(replyList).size() == 12);
		assertEquals("回复12", contents(replyList).get(11));

		replies.findViewById(R.id.shop_all_reply_search).performClick();
		EditText edit = ReflectionHelpers.getField(replies, "replyEdit");
		edit.setText("我也买了");
		((TextView) ReflectionHelpers.getField(replies, "replyok")).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, server.store.commentReplies.size());
		// Posting reloads the first page of 10; one pull then brings all 13, with the new reply
		// last.
		waitFor(() -> contents(replyList).size() == 10);
		pull(replyList, true);
		waitFor(() -> contents(replyList).size() == 13);
		assertEquals("我也买了", contents(replyList).get(12));
	}
}
