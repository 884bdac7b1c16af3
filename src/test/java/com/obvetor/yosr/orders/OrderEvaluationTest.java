/*
 * Tests evaluating a received order. The evaluation screen lists one line per goods, each with a
 * rating bar, a text box and a photo grid, and sending it turns those inputs into comment records
 * and moves the order to done. received() makes a paid order of goods 2 and 3 and sets its status
 * to noshare on the stored object. openEvaluation keeps the list controller in the field list,
 * which evaluateAgain reuses to reopen the screen from the same list. Pictures are real files in
 * the cache dir, returned through a simulated gallery result.
 */
package com.obvetor.yosr.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopEvaluationActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.privaren.YouSe.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import shopserver.ShopServer;
import shopserver.Store;

public class OrderEvaluationTest extends OrdersTestBase {
	/**
	 * Set by openEvaluation, which must run first, because evaluateAgain and the later list checks
	 * read it.
	 */
	private ActivityController<ShopOrderListActivity> list;

	/** A received order of the shirt and the trousers (nothing in the app confirms receipt: the shop sets it). */
	private JsonObject received() throws Exception {
		JsonObject order = paid(order("1", "2", "3"));
		// The status is written on the stored object itself, since no app path sets it.
		order.addProperty("status", "noshare");
		return order;
	}

	/** Opens the orders to evaluate from the me tab and taps the order's evaluate icon. */
	private ShopEvaluationActivity openEvaluation(JsonObject order) throws Exception {
		list = openListScreen(R.id.shop_user_plansingle_ll);
		return evaluateAgain(order);
	}

	private static GridView goodsRows(ShopEvaluationActivity evaluation) {
		return (GridView) evaluation.findViewById(R.id.shop_evaluation_listview);
	}

	private static View line(ShopEvaluationActivity evaluation, int i) {
		return goodsRows(evaluation).getChildAt(i);
	}

	/** Picks the picture file from the gallery for the goods line, as the line's first photo tile does. */
	private void pick(ShopEvaluationActivity evaluation, int i, File picture) throws Exception {
		GridView photos = (GridView) line(evaluation, i).findViewById(R.id.id_save_photo_video_gridview);
		// The count before the pick is remembered, so the wait can require exactly one more tile
		// in both the adapter and the laid-out children.
		int before = photos.getAdapter().getCount();
		photos.getChildAt(0).performClick();
		Intent gallery = shadowOf(evaluation).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery answer is fed back as RESULT_OK with a file Uri of the picture.
		shadowOf(evaluation).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> photos(evaluation, i).getAdapter().getCount() == before + 1
				&& photos(evaluation, i).getChildCount() == before + 1);
	}

	private static GridView photos(ShopEvaluationActivity evaluation, int i) {
		return (GridView) line(evaluation, i).findViewById(R.id.id_save_photo_video_gridview);
	}

	private File picture(ShopEvaluationActivity evaluation, String name) throws Exception {
		// Copies the server's placeholder.png resource into the activity's cache dir under the
		// name, replacing any file already there.
		File f = new File(evaluation.getCacheDir(), name);
		try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	@Test
	public void ratedTextAndPicturesOfEachLineBecomeTheGoodsEvaluations() throws Exception {
		JsonObject order = received();
		ShopEvaluationActivity evaluation = openEvaluation(order);
		((RatingBar) line(evaluation, 0).findViewById(R.id.shop_detailed_evaluation_ratingbar)).setRating(4);
		((EditText) line(evaluation, 0).findViewById(R.id.id_save_photo_video_edit)).setText("很合身");
		pick(evaluation, 0, picture(evaluation, "a.png"));
		pick(evaluation, 0, picture(evaluation, "b.png"));
		// the first picked picture is taken out again
		photos(evaluation, 0).getChildAt(2).findViewById(R.id.id_save_photo_video_grid_btn).performClick();
		((RatingBar) line(evaluation, 1).findViewById(R.id.shop_detailed_evaluation_ratingbar)).setRating(3);
		((EditText) line(evaluation, 1).findViewById(R.id.id_save_photo_video_edit)).setText("裤长正好");
		evaluation.findViewById(R.id.evaluatin_send).performClick();
		waitFor(evaluation::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// The shirt line ends with one picture, because one of its two picks was removed.
		assertEquals("done", order.get("status").getAsString());
		// Comments are found by relation_id equal to the goods id, and star is stored as a string.
		// The trousers line had no picture, so its comment has no picture field at all.
		JsonObject shirt = Store.find(server.store.comments, "relation_id", "2");
		assertEquals("很合身", shirt.get("content").getAsString());
		assertEquals("4", shirt.get("star").getAsString());
		assertEquals(1, shirt.getAsJsonArray("picture").size());
		JsonObject trousers = Store.find(server.store.comments, "relation_id", "3");
		assertEquals("裤长正好", trousers.get("content").getAsString());
		assertEquals("3", trousers.get("star").getAsString());
		assertFalse(trousers.has("picture"));

		// back on the list, the evaluated order has left the orders to evaluate and is done
		list.pause().resume();
		waitFor(() -> list.get().findViewById(R.id.shop_order_details_listview).getVisibility() == View.GONE);
		OrderListTest.tab(list.get(), "已完成").performClick();
		View done = row(rows(list.get(), 1), order);
		assertTrue(texts(done).contains("交易完成"));
		// proMap and trolleyCount are static on the goods and main activities and are reset so
		// that values left by earlier screens do not carry into the goods screen.
		ShopDetailedActivity.proMap.clear();
		ShopMainActivity.trolleyCount = "0";
		((ViewGroup) done.findViewById(R.id.shop_order_details_list_item_gridview)).getChildAt(0).findViewById(R.id.shop_user_pay_icon).performClick();
		ShopDetailedActivity goods = open(list.get(), ShopDetailedActivity.class).get();
		waitFor(() -> texts(goods).contains("很合身"));
	}

	@Test
	public void anErasedTextIsRefusedAndLinesLeftUntouchedGoAsTheDefaultText() throws Exception {
		JsonObject order = received();
		ShopEvaluationActivity evaluation = openEvaluation(order);
		EditText text = (EditText) line(evaluation, 0).findViewById(R.id.id_save_photo_video_edit);
		// Typing and then erasing leaves the first line touched but empty, which the screen
		// refuses, unlike the second line, which was never touched.
		text.setText("不错");
		text.setText("");
		evaluation.findViewById(R.id.evaluatin_send).performClick();
		waitFor(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
		// A refused send must close its dialog, keep the screen open and store nothing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(evaluation.isFinishing());
		assertEquals("noshare", order.get("status").getAsString());
		assertTrue(server.store.comments.isEmpty());

		// the app fills in what was never typed or rated
		ShopEvaluationActivity again = evaluateAgain(order);
		again.findViewById(R.id.evaluatin_send).performClick();
		waitFor(again::isFinishing);
		assertEquals("done", order.get("status").getAsString());
		assertEquals(2, server.store.comments.size());
		for (JsonObject c : server.store.comments) {
			assertEquals("默认评论", c.get("content").getAsString());
			assertEquals("5", c.get("star").getAsString());
		}
	}

	private ShopEvaluationActivity evaluateAgain(JsonObject order) throws Exception {
		// The row's price view is the tap target that opens the evaluation screen.
		row(rows(list.get(), 1), order).findViewById(R.id.shop_order_details_list_item_price).performClick();
		ShopEvaluationActivity evaluation = open(list.get(), ShopEvaluationActivity.class).get();
		// Two goods lines, because received() orders goods 2 and 3.
		waitFor(() -> goodsRows(evaluation).getChildCount() == 2);
		return evaluation;
	}
}
