/*
 * Posts new topics through a forum's release screen and checks what the stub server stores and
 * what the app shows afterwards. openRelease logs in, walks from the forum tab into 穿搭分享 and its
 * release screen, and picks a title word in the wheel popup. write fills in the title and content
 * and submits. The tests cover a successful post, refusals for an empty field and for a word the
 * forum no longer accepts, and a camera photo that survives the screen being recreated.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopForumListActivity;
import com.obvetor.yosr.activity.ShopForumReleaseActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.widget.WheelView;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import shopserver.ShopServer;
import shopserver.Store;

public class ReleaseTest extends ForumTestBase {
	/**
	 * Set by openRelease and read by openForum, so openForum needs openRelease to have run first.
	 * Keeping it lets a test reopen the forum after posting.
	 */
	private ShopMainActivity main;

	private ShopForumListActivity openForum(String name) throws Exception {
		ShopForumListActivity list = follow(main, rowOf(withText(main.findViewById(R.id.sl_main), name), ListView.class),
				ShopForumListActivity.class);
		// The first topic title view exists only once the forum's topics have loaded.
		waitFor(() -> list.findViewById(R.id.forum_list_content_item_title) != null);
		return list;
	}

	/** Opens the new post screen of 穿搭分享 and picks the title word at the wheel's index. */
	private ShopForumReleaseActivity openRelease(int word) throws Exception {
		logIn();
		main = openForumTab();
		ShopForumListActivity forum = openForum("穿搭分享");
		ShopForumReleaseActivity release = follow(forum, forum.findViewById(R.id.release_forum_bt), ShopForumReleaseActivity.class);
		// the forum's title words have come when the title row reads empty
		waitFor(() -> ((TextView) release.findViewById(R.id.release_title)).getText().toString().equals("【  空  】"));
		// Tapping the title row opens the wheel popup, which is the application's latest popup
		// window.
		release.findViewById(R.id.release_title).performClick();
		View wheelPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheelPopup.findViewById(R.id.id_title_wheelview)).setCurrentItem(word);
		// Confirming copies the wheel's current word into the title row; index 1 gives 【求助】 in the
		// first test.
		wheelPopup.findViewById(R.id.success_text).performClick();
		return release;
	}

	private static void write(ShopForumReleaseActivity release, String title, String content) {
		((EditText) release.findViewById(R.id.edit_title)).setText(title);
		((EditText) release.findViewById(R.id.shop_practice_release_content_edit)).setText(content);
		// Submits and returns at once; any check on the result has to wait for the server's
		// answer.
		release.findViewById(R.id.submit_release_tv).performClick();
	}

	@Test
	public void newPostOpensAndShowsInItsForum() throws Exception {
		ShopForumReleaseActivity release = openRelease(1);
		assertEquals("【求助】", ((TextView) release.findViewById(R.id.release_title)).getText().toString());
		write(release, "小个子怎么穿", "求推荐显高的搭配");
		// A started activity shows that the post's answer has arrived. peek leaves it in the queue
		// for the check below.
		waitFor(() -> shadowOf(release).peekNextStartedActivity() != null);
		JsonObject topic = Store.find(server.store.topics, "title", "小个子怎么穿");
		assertEquals("【求助】", topic.get("pre_word").getAsString());
		// forum_id "1" is the forum the release screen was opened from, so the post was filed
		// under 穿搭分享.
		assertEquals("1", topic.get("forum_id").getAsString());
		assertEquals(ShopForumCourseDetalisActivity.class.getName(), shadowOf(release).getNextStartedActivity().getComponent().getClassName());
		// The list shows the title word before the title, and the new post's title is the first
		// one found in the forum's list.
		assertEquals("【求助】小个子怎么穿", ((TextView) openForum("穿搭分享").findViewById(R.id.forum_list_content_item_title)).getText().toString());
	}

	@Test
	public void emptyFieldsAndARefusedWordPostNothing() throws Exception {
		ShopForumReleaseActivity release = openRelease(2);
		write(release, "", "只有内容");
		// The empty title is caught on the device: the toast is already there right after the
		// click, with no wait.
		assertEquals("标题或内容不能为空!", lastToast());
		// the forum gives up the word after the screen offered it: the post is refused
		Store.find(server.store.forums, "id", "1").getAsJsonArray("pre_words").remove(2);
		write(release, "新款", "看看这件");
		waitFor(() -> "“【分享】”不是本版块的主题词".equals(lastToast()));
		// The store still holds five topics, so the refused post added nothing.
		assertEquals(5, server.store.topics.size());
		// the refused post stays written
		assertEquals("新款", ((EditText) release.findViewById(R.id.edit_title)).getText().toString());
		assertEquals("看看这件", ((EditText) release.findViewById(R.id.shop_practice_release_content_edit)).getText().toString());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsPosted() throws Exception {
		// Mounted external storage is set before the screen is built and the camera cell is
		// clicked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn();
		ActivityController<ShopForumReleaseActivity> screen = Robolectric.buildActivity(ShopForumReleaseActivity.class,
				new Intent().putExtra("forum_id", "1")).setup();
		GridView pictures = (GridView) screen.get().findViewById(R.id.upload_pictures_gv);
		// Position 1 of the picture grid is the cell that starts the camera. getView builds it
		// afresh, so no layout pass is needed.
		pictures.getAdapter().getView(1, null, pictures).performClick();
		// The camera intent names, through EXTRA_OUTPUT, the file the picture is to be written to;
		// the test writes it there itself.
		Uri photo = shadowOf(screen.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
			// Files.copy with no options throws if the target exists, so this path must not exist
			// yet.
			Files.copy(in, new File(photo.getPath()).toPath());
		}
		// the system recreates the screen while the camera is open
		screen.recreate();
		ShopForumReleaseActivity release = screen.get();
		// Request code 1 with no data: the photo can only be found through the output path the
		// screen chose before it was recreated.
		shadowOf(release).callOnActivityResult(1, Activity.RESULT_OK, null);
		write(release, "新款", "看看这件");
		waitFor(() -> Store.find(server.store.topics, "title", "新款") != null);
		// One stored image shows the photo reached the post.
		assertEquals(1, Store.find(server.store.topics, "title", "新款").getAsJsonArray("images").size());
	}
}
