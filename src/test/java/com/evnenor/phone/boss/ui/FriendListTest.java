/*
 * Checks the friend list of the message screen, online and offline. Setup starts the stub backend,
 * initialises the chat layer for group G001 as boss01 and clears a cached network helper. Online,
 * the group's staff come from the backend, are shown without the boss's own entry and are stored
 * in the local user table. Offline, with both network types removed, the screen shows what the
 * table already holds. A tap on a friend starts a chat, which puts that user's info into Rong's
 * user cache under the user id.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.db.UserInfoDao;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.notification.utils.NetWorkUtils;
import com.telrivio.library.db.MUser2;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.StubBackend;
import io.rong.imkit.RongContext;

/** The message screen's friends: the group's staff from the backend, kept in the local database; a tap starts a chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		// Sets the group, user and branch values the chat layer works with, before init.
		ChatInit.setUrlInfo("G001", "boss01", "1", "1");
		ChatInit.init(app, "token-boss01");
		// Without this, an instance left by an earlier test would carry its old screen into this
		// one.
		NetWorkUtils.mNetWorkUtils = null; // it keeps the first screen's context
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void showsTheGroupsStaffAndStartsAChat() {
		Activity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The list fills asynchronously, so the test waits for one staff name before checking the
		// whole set.
		TestApp.runUntil(() -> TestApp.visibleTexts(message).contains("陈静"));
		List<String> texts = TestApp.visibleTexts(message);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李明", "高级设计师", "陈静", "赵亮", "示范美发店")));
		// The logged-in boss appears in the staff data but must not be listed as a friend.
		assertTrue(!texts.contains("王店长"));
		// The three listed staff must also have been written to the local user table.
		assertEquals(3, new UserInfoDao(message).queryUserInfoList().size());

		ListView list = ((PullToRefreshListView) message.findViewById(R.id.lv_friend_list)).getRefreshableView();
		list.performItemClick(null, 2, 0);
		// Starting a chat is checked through its side effect: the tapped user's name is now in
		// Rong's user info cache under the id designer02.
		assertEquals("陈静", RongContext.getInstance().getUserInfoCache().get("designer02").getName());
	}

	@Test
	public void offlineShowsTheStoredFriends() {
		MUser2 stored = new MUser2("designer09", "老店", "刘洋", "", "1", "");
		// Seeds the local table before the screen opens, so the offline path has something to
		// show.
		new UserInfoDao(RuntimeEnvironment.getApplication()).insertListData(new ArrayList<>(Arrays.asList(stored)), 0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting both WiFi and mobile network info to null leaves the shadowed device without any
		// network, which makes the screen read the local table.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		Activity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
		TestApp.runUntil(() -> TestApp.visibleTexts(message).contains("刘洋"));
		assertTrue(TestApp.visibleTexts(message).containsAll(Arrays.asList("刘洋", "店长", "老店")));
		// No backend staff may appear while offline.
		assertTrue(!TestApp.visibleTexts(message).contains("李明"));
	}

	@Test
	public void aStoredFriendWithoutPhotoOpensAChat() {
		// Same as the previous offline setup except the photo argument is null instead of empty,
		// which the chat start must tolerate.
		MUser2 stored = new MUser2("designer09", "老店", "刘洋", null, "1", "");
		new UserInfoDao(RuntimeEnvironment.getApplication()).insertListData(new ArrayList<>(Arrays.asList(stored)), 0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		Activity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(message).contains("刘洋")));
		ListView list = ((PullToRefreshListView) message.findViewById(R.id.lv_friend_list)).getRefreshableView();
		// Position 1 is the tapped row here, against position 2 in the online test.
		list.performItemClick(null, 1, 0);
		assertEquals("刘洋", RongContext.getInstance().getUserInfoCache().get("designer09").getName());
	}
}
