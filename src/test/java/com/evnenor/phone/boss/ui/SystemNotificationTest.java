/*
 * Checks the system notifications tab of MessageActivity against the stub backend. The setup adds
 * a notice for another user beside the seeded notices of boss01 and configures ChatInit before any
 * activity is built. The test checks that only boss01's notices are listed, newest first. A tap
 * opens bill statistics for that notice's day, and a long press with confirmation deletes the
 * notice from the backend and leaves one in the local notification store.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.db.NotificationModleDao;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.StubBackend;

/** The system notifications: listed from the backend, a tap opens that day's bills, a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationTest {

	private StubBackend backend;

	/**
	 * Adds an unread messageInfo row of type 5, the same type as the seeded notices, so only its
	 * userId tells it apart.
	 */
	private void notice(String id, String user, String addTime) {
		Map<String, Object> m = new HashMap<>();
		m.put("messageId", id);
		m.put("userId", user);
		m.put("type", 5);
		m.put("browseStatus", 0);
		m.put("addTime", addTime);
		backend.put("messageInfo", m);
	}

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// the seed holds boss01's 9001 (05-01) and 9002 (05-02)
		notice("m3", "designer01", "2024-05-03 21:30:00");
		ChatInit.setUrlInfo("G001", "boss01", "1", "1");
		ChatInit.init(RuntimeEnvironment.getApplication(), "");
	}

	@After
	public void tearDown() {
		// Stops the backend after each test so that rows added or deleted here do not reach the
		// next test.
		TestApp.stop(backend);
	}

	@Test
	public void listsOpensTheDaysBillsAndDeletes() {
		Activity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
		message.findViewById(R.id.chat_rb_system).performClick();
		TestApp.runUntil(() -> TestApp.visibleTexts(message).contains("05-01 21:30"));
		List<String> texts = TestApp.visibleTexts(message);
		assertTrue(texts.toString(), !texts.contains("05-03 21:30"));
		// Both of boss01's notices carry the same title, so exactly two rows with it show that the
		// other user's notice was left out.
		assertEquals(texts.toString(), 2, texts.stream().filter("今日营业额、服务人数"::equals).count());
		// A lower index means higher on screen, so the notice of 05-02 is listed above that of
		// 05-01.
		assertTrue(texts.indexOf("05-02 21:30") < texts.indexOf("05-01 21:30"));
		// Discards whatever intent was started while the screen loaded, so the next call returns
		// the one started by the tap.
		TestApp.nextStarted();

		ListView list = ((PullToRefreshListView) message.findViewById(R.id.sn_listview)).getRefreshableView();
		// Position 2 is the second row, the 05-01 notice, because position 0 is the
		// pull-to-refresh header.
		list.performItemClick(null, 2, 0);
		Intent bills = TestApp.nextStarted();
		assertEquals(SearchBillStatistics.class.getName(), bills.getComponent().getClassName());
		// The bills window runs from midnight of the notice's day up to the notice's own time.
		assertEquals("2024-05-01 00:00:00", bills.getStringExtra("startTime"));
		assertEquals("2024-05-01 21:30:00", bills.getStringExtra("endTime"));

		// Position 1 is the newest notice, 9002, and the confirm button of the latest dialog
		// deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		TestApp.runUntil(() -> !TestApp.visibleTexts(message).contains("05-02 21:30"));
		assertNull(backend.first("messageInfo", "messageId", "9002"));
		assertEquals(1, new NotificationModleDao(message).queryModleDataList().size());
	}
}
