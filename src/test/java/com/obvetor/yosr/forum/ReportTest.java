/*
 * Reports a topic from its detail screen and checks the report the stub server stores. The test
 * opens the report screen and waits until the server's reasons show. It checks that submitting
 * with no reason sends nothing, then ticks reasons and submits again.
 */
package com.obvetor.yosr.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopForumReportActivity;
import com.privaren.YouSe.R;

import org.junit.Test;

public class ReportTest extends ForumTestBase {
	@Test
	public void reportTakesAReasonFromTheServersList() throws Exception {
		logIn();
		ShopForumCourseDetalisActivity topic = openTopic("夏天怎么搭配T恤");
		ShopForumReportActivity report = follow(topic, topic.findViewById(R.id.report_forum_bt), ShopForumReportActivity.class);
		waitFor(() -> texts(report).contains("人身攻击"));
		// with no reason chosen nothing is sent
		report.findViewById(R.id.submit_bt_pop).performClick();
		// Runs everything queued on the main looper, so a refused submit cannot be mistaken for
		// one still pending.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(server.store.reports.isEmpty());
		assertFalse(report.isFinishing());
		((CheckBox) report.findViewById(R.id.pornographic_pop)).performClick();
		((CheckBox) report.findViewById(R.id.advertisement_pop)).performClick();
		report.findViewById(R.id.submit_bt_pop).performClick();
		waitFor(report::isFinishing);
		assertEquals("举报成功，我们会尽快处理", lastToast());
		JsonObject saved = server.store.reports.get(0);
		// Two boxes were ticked but one reason is stored: 广告, the box ticked last.
		assertEquals("广告", saved.get("reason").getAsString());
		assertEquals("topic", saved.get("target").getAsString());
		// relation_id "1" is the reported topic's id, and target marks it as a topic.
		assertEquals("1", saved.get("relation_id").getAsString());
	}
}
