/*
 * Tests the message screen against the test server's store.messages. openMessages logs in, waits
 * for the home tab through home, and taps its message icon; each test then reads the three tabs.
 * tab and badge read a tab header and its unread count, and row finds a laid-out row by text. read
 * checks in the store whether user "1" is recorded as a reader of a message, which is how listing
 * a tab is seen to mark its messages read. Replies arrive asynchronously, so each check that needs
 * one first waits for a visible result.
 */
package com.obvetor.yosr.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopLoginActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.fragment.ShopMainFragment;
import com.obvetor.yosr.model.ShopMsgNotiModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class MessageTest extends ShopTestBase {

	/** The main screen on its home tab, once the home page has come in. */
	private ShopMainActivity home() throws Exception {
		// The instance is dropped, so only what its constructor does with the application matters;
		// it is made before the main screen is built.
		new ShopPreferencesUtil(RuntimeEnvironment.getApplication());
		// Both fields are static, so values from a previous test would otherwise carry over;
		// messageCount starts at null, the same value the first test expects after the message
		// screen opens.
		ShopMainActivity.isMessage = false;
		ShopMainFragment.messageCount = null;
		ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		// The home page has loaded once 纯棉T恤 shows.
		waitFor(() -> texts(main).contains("纯棉T恤"));
		return main;
	}

	/** Logs in and taps the message icon of the home tab; returns the message screen. */
	private ShopMyMessageActivity openMessages() throws Exception {
		// Logging in first means the icon opens the messages; logged out, it leads to login, as
		// the last test shows.
		logIn();
		ShopMainActivity main = home();
		main.findViewById(R.id.main_message).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopMyMessageActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShopMyMessageActivity.class, next).setup().get();
	}

	/** The header of tab i (0 shop notices, 1 messages, 2 customer service). */
	private static View tab(ShopMyMessageActivity screen, int i) {
		// The title view holds one row whose children are the three tab headers, in order.
		ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.shop_mymessage_title)).getChildAt(0);
		return row.getChildAt(i);
	}

	private static String badge(ShopMyMessageActivity screen, int i) {
		TextView count = (TextView) tab(screen, i).findViewById(R.id.shop_mymessage_title_count);
		// A hidden count reads as "", so tests compare strings without checking visibility.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	private static View row(ListView list, String text) {
		// Only rows attached to the list are searched, so the row must be laid out.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private boolean read(String messageId) {
		JsonObject m = null;
		// There is no break, so if ids repeat, the last matching message is the one checked.
		for (JsonObject o : server.store.messages) {
			if (o.get("id").getAsString().equals(messageId)) {
				m = o;
			}
		}
		// A missing message, or one without read_by, counts as unread.
		if (m != null && m.has("read_by")) {
			for (JsonElement e : m.getAsJsonArray("read_by")) {
				// "1" is the user id the tests log in as.
				if (e.getAsString().equals("1")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void shopNoticesShowNewestFirstCountAsReadAndAGoodsNoticeOpensTheGoods() throws Exception {
		ShopMyMessageActivity screen = openMessages();
		ListView notices = ((PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_notice_listview)).getRefreshableView();
		// The notices and the messages tab's count come from separate replies, so the wait needs
		// both.
		waitFor(() -> texts(notices).contains("欢迎光临") && badge(screen, 1).length() > 0);
		assertTrue(texts(notices).indexOf("限时促销") < texts(notices).indexOf("欢迎光临"));
		assertTrue(texts(notices).contains("纯棉T恤限时特价，快来看看。"));
		// the home badge is dropped on opening the screen
		assertEquals(null, ShopMainFragment.messageCount);
		// the shop notices just listed count as read; the two messages of the other tab do not
		assertEquals("", badge(screen, 0));
		// "2" counts messages 2 and 4, which stay unread until their own tab is listed.
		assertEquals("2", badge(screen, 1));
		// Messages 1 and 3 are the shop notices just listed.
		assertTrue(read("1") && read("3"));
		assertFalse(read("2") || read("4"));

		// a promotion shows the good's icon on the promotion background; one without an icon hides that panel
		assertEquals(R.drawable.shop_forum_collect_shopbg,
				shadowOf(row(notices, "限时促销").findViewById(R.id.msg_main_right).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, row(notices, "欢迎光临").findViewById(R.id.msg_main_right).getVisibility());

		// The promotion row opens the goods it is about, goods 1.
		row(notices, "限时促销").performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
	}

	@Test
	public void theMessagesTabListsForumAndSystemMessagesAndTheServiceTabShowsTheServicePage() throws Exception {
		ShopMyMessageActivity screen = openMessages();
		// The count is awaited before switching tabs; switching while it is still pending is
		// covered by theCountStillComesInWhenTheMessagesTabIsTappedAtOnce.
		waitFor(() -> badge(screen, 1).equals("2"));
		// The tab label may not hold the listener itself, so the tap goes to the nearest ancestor
		// that does.
		FavoriteTest.clickable(tab(screen, 1).findViewById(R.id.shop_mymessage_title_text)).performClick();
		ListView messages = ((PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_reply_listview)).getRefreshableView();
		waitFor(() -> texts(messages).contains("管理员: 你的帖子被设为精华。"));
		assertTrue(texts(messages).contains("端午节期间正常发货。"));
		assertTrue(texts(messages).contains("夏天怎么搭配T恤"));
		assertTrue(texts(messages).contains("穿搭分享"));
		// Listing the messages tab marks messages 2 and 4 read for user "1".
		assertTrue(read("2") && read("4"));

		// The forum message opens its topic: topic 1 in forum 1.
		row(messages, "管理员: 你的帖子被设为精华。").performClick();
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopForumCourseDetalisActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("source_id"));
		assertEquals("1", topic.getStringExtra("forum_id"));

		FavoriteTest.clickable(tab(screen, 2).findViewById(R.id.shop_mymessage_title_text)).performClick();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// The page loads asynchronously; waiting for any URL first keeps the assertion from
		// reading null.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The service page is requested with the logged-in user's id as user_id.
		assertEquals("http://shop.mallapp.example/kefu?user_id=1", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.service_right_ll).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachTabKeepsItsOwnPagesAcrossTabSwitches() throws Exception {
		// Eleven system notices for user "1", dated one day apart so n11 is the newest and n1 the
		// oldest; they are listed in the messages tab, not among the shop notices.
		for (int i = 1; i <= 11; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", "n" + i);
			m.addProperty("type", "notice");
			m.addProperty("user_id", "1");
			m.addProperty("title", "");
			m.addProperty("content", "通知" + i);
			m.addProperty("created", String.format("2015-07-%02d 09:00", i));
			m.addProperty("kind", "system");
			server.store.messages.add(m);
		}
		ShopMyMessageActivity screen = openMessages();
		waitFor(() -> badge(screen, 1).length() > 0);
		FavoriteTest.clickable(tab(screen, 1).findViewById(R.id.shop_mymessage_title_text)).performClick();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_reply_listview)).getRefreshableView();
		// The first page starts with the newest, 通知11; n1 is marked read only once a later page
		// has been fetched.
		waitFor(() -> texts(list).contains("通知11"));
		// Visiting every other tab and coming back must not reset the messages tab's paging or
		// give its next page to another tab.
		FavoriteTest.clickable(tab(screen, 0).findViewById(R.id.shop_mymessage_title_text)).performClick();
		FavoriteTest.clickable(tab(screen, 2).findViewById(R.id.shop_mymessage_title_text)).performClick();
		FavoriteTest.clickable(tab(screen, 0).findViewById(R.id.shop_mymessage_title_text)).performClick();
		FavoriteTest.clickable(tab(screen, 1).findViewById(R.id.shop_mymessage_title_text)).performClick();
		// pulling up the messages (what the list's listener is told at the end of the gesture) asks for their second page
		PullToRefreshListView messages = (PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_reply_listview);
		// The field is declared on PullToRefreshBase, so it is looked up there and made accessible
		// before being read from the list widget.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(messages)).onPullUpToRefresh(messages);
		// n1 becoming read shows that the messages tab's next page was requested and listed.
		waitFor(() -> read("n1"));
		// Reads from the first page remain.
		assertTrue(read("2") && read("4"));
	}

	@Test
	public void anOrderNoticeShowsNoIconOfAPromotionBeforeItInItsRow() throws Exception {
		// An unpaid order notice with an empty to_id, added to the shop notices alongside the
		// seeded promotion.
		JsonObject order = new JsonObject();
		order.addProperty("id", "5");
		order.addProperty("type", "shop");
		order.addProperty("user_id", "1");
		order.addProperty("title", "订单待付款");
		order.addProperty("content", "你的订单尚未付款。");
		order.addProperty("created", "2015-06-05 09:00");
		order.addProperty("status", "nopay");
		order.addProperty("kind", "order");
		order.addProperty("to_id", "");
		server.store.messages.add(order);
		ShopMyMessageActivity screen = openMessages();
		ListView notices = ((PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_notice_listview)).getRefreshableView();
		waitFor(() -> texts(notices).contains("订单待付款"));
		ListAdapter rows = ((HeaderViewListAdapter) notices.getAdapter()).getWrappedAdapter();
		// Both default to 0; the loop keeps the last position whose title matches.
		int promotion = 0, nopay = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			String title = ((ShopMsgNotiModel.MsgNotiBean) rows.getItem(i)).getTitle();
			promotion = title.equals("限时促销") ? i : promotion;
			nopay = title.equals("订单待付款") ? i : nopay;
		}
		// A fresh row for the promotion; its icon loads asynchronously, hence the wait for a
		// drawable.
		View row = rows.getView(promotion, null, notices);
		ImageView icon = (ImageView) row.findViewById(R.id.shop_mymessage_notice_item_icon);
		waitFor(() -> icon.getDrawable() != null);
		// The promotion's row is passed back as convertView, as a ListView does when it recycles
		// rows; binding the order notice must clear the icon rather than keep the promotion's
		// image.
		rows.getView(nopay, row, notices);
		assertEquals(null, icon.getDrawable());
	}

	@Test
	public void theCountStillComesInWhenTheMessagesTabIsTappedAtOnce() throws Exception {
		ShopMyMessageActivity screen = openMessages();
		ListView notices = ((PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_notice_listview)).getRefreshableView();
		waitFor(() -> texts(notices).contains("欢迎光临"));
		// the count request has just gone out
		FavoriteTest.clickable(tab(screen, 1).findViewById(R.id.shop_mymessage_title_text)).performClick();
		TextView count = (TextView) tab(screen, 1).findViewById(R.id.shop_mymessage_title_count);
		ListView messages = ((PullToRefreshListView) screen.findViewById(R.id.shop_mymessage_reply_listview)).getRefreshableView();
		// Both the messages list and the pending count must still reach the screen.
		waitFor(() -> texts(messages).contains("端午节期间正常发货。") && count.getText().length() > 0);
	}

	@Test
	public void theScreenComesBackAfterARotation() throws Exception {
		logIn();
		// Built without the main screen's intent; after recreate the new instance must still show
		// "商城通知".
		ActivityController<ShopMyMessageActivity> controller = Robolectric.buildActivity(ShopMyMessageActivity.class).setup();
		controller.recreate();
		assertTrue(texts(controller.get()).contains("商城通知"));
	}

	@Test
	public void withoutMessagesTheScreenSaysSo() throws Exception {
		// With no messages at all, msg_des must show "暂无消息" and no count badge may show.
		server.store.messages.clear();
		ShopMyMessageActivity screen = openMessages();
		waitFor(() -> screen.findViewById(R.id.msg_des).getVisibility() == View.VISIBLE);
		assertTrue(texts(screen).contains("暂无消息"));
		// The concatenation is "" only if both badges are hidden or empty.
		assertEquals("", badge(screen, 0) + badge(screen, 1));
	}

	@Test
	public void aLoggedOutUserIsSentToLogInForMessagesAndFavourites() throws Exception {
		// The user is logged out by clearing the shared ShopUserModel instance; logIn is not
		// called.
		ShopUserModel.getInstance().setUser_id("");
		ShopUserModel.getInstance().setIsLogin(false);
		ShopMainActivity main = home();
		// The message icon must lead to login instead of the message screen.
		main.findViewById(R.id.main_message).performClick();
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The me tab must lead to login too.
		FavoriteTest.clickable(main.viewList.get(4).theName).performClick();
		assertEquals(ShopLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.main_message_count).getVisibility());
		// Nothing may be marked read while logged out: every read_by is absent or empty.
		for (JsonObject m : server.store.messages) {
			assertFalse(m.has("read_by") && m.getAsJsonArray("read_by").size() > 0);
		}
	}
}
