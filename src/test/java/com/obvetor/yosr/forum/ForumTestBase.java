/*
 * Shared steps for the forum tests: seeding the stub server's store, building the main screen with
 * its statics reset, switching to the forum tab, and walking from a tapped view to the screen it
 * starts. follow pairs a click with Robolectric's record of started activities. withText and rowOf
 * find the view to click by its visible text, so tests name rows by what a user reads. buildMain
 * is meant to run before each main screen, because the statics it resets carry state from one test
 * to the next.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.ShopTestBase;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.privaren.YouSe.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Opens the forum's screens the way the app does: from the forum tab and the screens it leads to. */
abstract class ForumTestBase extends ShopTestBase {
	/** Adds a record with a new id and the given field/value pairs to one of the stub server's lists. */
	protected JsonObject record(List<JsonObject> list, String... fields) {
		// Fields are read in pairs, name then value. For example, ("topic_id", "1", "content",
		// "x") gives a record with a new id, topic_id "1" and content "x". An odd count throws
		// ArrayIndexOutOfBoundsException before the record is added to the list.
		JsonObject o = new JsonObject();
		o.addProperty("id", server.store.newId());
		for (int i = 0; i < fields.length; i += 2) {
			o.addProperty(fields[i], fields[i + 1]);
		}
		list.add(o);
		return o;
	}

	/** The main screen with the forum tab (tab 2) shown and its topics loaded. */
	protected ShopMainActivity openForumTab() throws Exception {
		ShopMainActivity main = buildMain();
		clickTab(main, 2);
		waitFor(() -> main.findViewById(R.id.sl_main) != null && texts(main).contains("夏天怎么搭配T恤"));
		return main;
	}

	/** Opens the topic from the forum tab's topic list. */
	protected ShopForumCourseDetalisActivity openTopic(String title) throws Exception {
		ShopMainActivity main = openForumTab();
		ShopForumCourseDetalisActivity topic = follow(main, rowOf(withText(main.findViewById(R.id.shop_forum_listview), title), ListView.class),
				ShopForumCourseDetalisActivity.class);
		waitFor(() -> texts(topic).contains(title));
		return topic;
	}

	/** The main screen, with the statics that it and its tabs keep between tests reset. */
	protected static ShopMainActivity buildMain() {
		ShopMyMessageLetterAdapter.message = 0;
		ShopMainActivity.isMessage = false;
		// the splash screen hands the preferences their context as the app starts
		new ShopPreferencesUtil(RuntimeEnvironment.getApplication());
		// setup() runs the screen through create, start and resume, so it is ready for clicks when
		// returned.
		return Robolectric.buildActivity(ShopMainActivity.class).setup().get();
	}

	/** Clicks the bottom bar's tab (each tab's view sits in its fragment's frame). */
	protected static void clickTab(ShopMainActivity main, int index) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.shop_main_bottom_ll)).getChildAt(index)).getChildAt(0).performClick();
	}

	/** Clicks the view and starts the activity that the click started, as the app would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, View view, Class<T> expected) {
		view.performClick();
		// getNextStartedActivity takes the intent out of the shadow's queue. If the click started
		// nothing, it is null and the next line throws a NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The new screen is built from the very intent the app sent, so its extras reach onCreate.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The view under root whose text is the given one. */
	protected static View withText(View root, String text) {
		// Searches depth-first in child order and the first match wins, so a text shown twice
		// returns the earlier view.
		if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when no view under root has exactly this text; a caller passing that on to
		// rowOf then fails.
		return null;
	}

	/** The row (the adapter's item view) holding the text: the child of the list under which it lies. */
	protected static View rowOf(View textView, Class<?> listClass) {
		View v = textView;
		// Climbs until the parent is the list, so the view returned is the list's direct child,
		// the row a list click handler receives. If no ancestor is of listClass, getParent ends at
		// null and the loop throws a NullPointerException.
		while (!(listClass.isInstance(v.getParent()))) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Scrolls the pull-to-refresh list past its header views, so that its first rows are laid out. */
	protected static void scrollToRows(View pullList) {
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) pullList).getRefreshableView();
		// Header rows take the first positions, so the first adapter row sits at
		// getHeaderViewsCount(). For example, with one header, position 1 is moved to the top at
		// offset 0.
		list.setSelectionFromTop(list.getHeaderViewsCount(), 0);
	}

	protected static String lastToast() {
		// Returns the text of the newest toast, read after an action to check the message it
		// produced.
		return ShadowToast.getTextOfLatestToast();
	}
}
