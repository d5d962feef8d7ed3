/*
 * Tests the photo wall screens against the stub backend from MjjTestData: two posts, the newer one
 * liked by the logged-in boss01. newestIs opens the wall and waits for a post count;
 * PhotoUploadTest reuses it. Failure cases switch the app's connection with HostMap.install
 * between port 1, a bare local ServerSocket and the backend's own port. Results are read from the
 * adapters, the result intents of closed screens and the mjjConcern rows.
 */
package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJPhotosTag;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.HostMap;
import backend.StubBackend;

/**
 * The photo wall lists the stored posts newest first, with likes, also when retried after a failed
 * load, and leaving it while its load fails is safe; following a poster is stored; a user's page;
 * the own follow list gives back the whole follow count.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = MjjTestData.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** Opens the wall as the app does; its grid, once it holds count posts, the newest by name. */
	GridView newestIs(StubBackend backend, String name, int count) {
		MJJHomeActivity home = Robolectric.buildActivity(MJJHomeActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.lv_photos)).getRefreshableView();
		// The wait isn't asserted; with fewer posts, reading item 0 below fails or finds the wrong
		// post.
		TestApp.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		assertEquals(name, ((MJJPhotosTag) grid.getAdapter().getItem(0)).getCreateOperateName());
		return grid;
	}

	@Test
	public void wallListsStoredPhotosAndFollowsAPoster() {
		GridView grid = newestIs(backend, "陈静", 2);
		ListAdapter adapter = grid.getAdapter();
		MJJPhotosTag newest = (MJJPhotosTag) adapter.getItem(0);
		assertEquals("1", newest.getTotalLike());
		// Like count and support status both come from the seeded like, and that like is on the
		// newest post.
		assertEquals("1", newest.getSupportStatus());
		assertEquals("李明", ((MJJPhotosTag) adapter.getItem(1)).getCreateOperateName());

		// The follow icon of the older post; its poster is designer01.
		adapter.getView(1, null, grid).findViewById(R.id.iv_focus).performClick();
		TestApp.runUntil(() -> backend.all("mjjConcern").size() == 1);
		assertEquals("designer01", backend.all("mjjConcern").get(0).getString("beConcernedId"));
	}

	@Test
	public void secondTapOnFollowUnfollows() {
		GridView grid = newestIs(backend, "陈静", 2);
		android.view.View focus = grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_focus);
		focus.performClick();
		// Waits for the follow toast before tapping again, so the second tap reaches the followed
		// state.
		TestApp.runUntil(() -> "关注成功".equals(TestApp.latestToast()));
		focus.performClick();
		TestApp.runUntil(() -> !"关注成功".equals(TestApp.latestToast()));
		// The second tap removes the follow, leaving no mjjConcern rows.
		assertEquals(0, backend.all("mjjConcern").size());
	}

	@Test
	public void ownFollowListGivesBackAllFollowsNotOnePage() throws Exception {
		StringBuilder follows = new StringBuilder();
		// 21 follows, u0 to u20, one more than the list waits for.
		for (int i = 0; i < 21; i++) follows.append(i == 0 ? "" : ",").append("{\"fansId\":\"boss01\",\"beConcernedId\":\"u" + i + "\"}");
		backend.load("{\"mjjConcern\":[" + follows + "]}");
		Intent intent = new Intent().putExtra("type", "0").putExtra("userid", "boss01");
		MJJFocusAndFans list = Robolectric.buildActivity(MJJFocusAndFans.class, intent).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		// Twenty rows are enough to go back; the count handed back must still be all 21, not the
		// number of rows loaded.
		TestApp.runUntil(() -> rows.getCount() >= 20);
		list.findViewById(R.id.mjj_sup_back).performClick();
		assertEquals(21, shadowOf(list).getResultIntent().getIntExtra("gz_num", -1));
	}

	@Test
	public void ownFollowListThatFailedToLoadGivesBackNoCount() {
		// A connection to port 1 is expected to fail, so the follow list doesn't load.
		HostMap.install(1);
		MJJFocusAndFans list = Robolectric.buildActivity(MJJFocusAndFans.class, new Intent().putExtra("type", "0").putExtra("userid", "boss01")).setup().get();
		TestApp.runUntil(() -> list.findViewById(R.id.view_sup_netmessage).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.mjj_sup_back).performClick();
		// -1 is the default passed to getIntExtra, so the result must carry no gz_num at all.
		assertEquals(-1, shadowOf(list).getResultIntent().getIntExtra("gz_num", -1));
	}

	@Test
	public void wallRecreatedHoldsOneFeed() {
		// After recreate, the wall must hold one feed fragment and not a restored one plus a new
		// one.
		MJJHomeActivity home = Robolectric.buildActivity(MJJHomeActivity.class).setup().recreate().get();
		assertEquals(1, home.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void userPageShowsTheirPhotosAndFans() throws Exception {
		// boss01 follows designer01, which gives designer01 one fan.
		backend.load("{\"mjjConcern\":[{\"fansId\":\"boss01\",\"beConcernedId\":\"designer01\"}]}");
		Intent intent = new Intent().putExtra("isUser", true).putExtra("userId", "designer01").putExtra("name", "李明");
		MJJFiltratePhotosActivity page = Robolectric.buildActivity(MJJFiltratePhotosActivity.class, intent).setup().get();
		GridView photos = ((PullToRefreshGridView) page.findViewById(R.id.gv_photos)).getRefreshableView();
		// designer01 posted one of the two seeded posts.
		TestApp.runUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
		assertEquals("1", ((TextView) page.findViewById(R.id.photo_num)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.fans_num)).getText().toString());
	}

	@Test
	public void wallShowsThePhotosWhenALoadFailedAndRetrySucceeds() {
		// The first load fails, so the wall shows its message view.
		HostMap.install(1);
		MJJHomeActivity home = Robolectric.buildActivity(MJJHomeActivity.class).setup().get();
		View message = home.findViewById(R.id.view_photos_message);
		TestApp.runUntil(() -> message.getVisibility() == View.VISIBLE);
		HostMap.install(backend.getPort());
		// Tapping the message retries the load against the backend's port.
		message.performClick();
		PullToRefreshGridView grid = (PullToRefreshGridView) home.findViewById(R.id.lv_photos);
		TestApp.runUntil(() -> grid.getRefreshableView().getAdapter().getCount() == 2);
		// After the retry, the grid itself must be shown again, not only filled.
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void leavingTheWallWhileItsLoadFailsIsSafe() throws Exception {
		// Port 0 takes any free port; this socket accepts the wall's connection but never answers.
		ServerSocket server = new ServerSocket(0);
		HostMap.install(server.getLocalPort());
		ActivityController<MJJHomeActivity> home = Robolectric.buildActivity(MJJHomeActivity.class).setup();
		View progress = home.get().findViewById(R.id.photos_progress);
		// Blocks until the wall's load connects, so the request is open when the screen is
		// destroyed.
		Socket load = server.accept();
		home.pause().stop().destroy();
		server.close();
		// Closing both sockets makes the open load fail only after the screen is gone.
		load.close();
		// The progress view must end hidden even though the load failed after the screen was
		// destroyed.
		assertTrue(TestApp.runUntil(() -> progress.getVisibility() == View.GONE));
	}
}
