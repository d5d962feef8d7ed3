/*
 * Tests adding and removing the branch's movies and hair packages against the stub backend. setUp
 * logs in the boss through StaffScreens and grants the video and hair-package rules. added counts
 * the branchContent records of a given type by searching each record's JSON text; the tests use
 * "1" for movies and "2" for hair packages. Each test adds an item with one tap, then taps again
 * and confirms a dialog, and expects the count back at zero.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MovieInfo;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/** The branch's movies and hair packages (StoreSettingActivity opens MovieManage, HairPackageManage): add and remove. */
@RunWith(RobolectricTestRunner.class)
public class BranchMoviesTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// loginAsBoss returns the BossInfo; it is called twice, each time setting one rule.
		StaffScreens.loginAsBoss().setVideoRules(1);
		StaffScreens.loginAsBoss().setHairpackageRules(1);
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private int added(String type) {
		int n = 0;
		// The search matches only a type stored as a JSON string, such as "type":"1".
		for (Object r : backend.all("branchContent")) n += String.valueOf(r).contains("\"type\":\"" + type + "\"") ? 1 : 0;
		return n;
	}

	/** The grid of the first category's page (the pager keeps the next page too). */
	private static GridView firstTab(MovieManage screen) {
		// The pager also keeps the next page alive, so the first page is found by its
		// FragmentPagerAdapter tag for position 0.
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_movie + ":0");
		View grid = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.gv_movie_info);
		return grid == null ? null : ((PullToRefreshGridView) grid).getRefreshableView();
	}

	@Test
	public void setsAndCancelsAMovieForTheBranch() {
		MovieManage screen = Robolectric.buildActivity(MovieManage.class).setup().get();
		// The first category holds two movies in the seed.
		assertTrue(TestApp.runUntil(() -> firstTab(screen) != null && firstTab(screen).getAdapter().getCount() == 2));
		GridView grid = firstTab(screen);
		assertTrue(StaffScreens.texts(grid.getAdapter().getView(0, null, grid)).contains("海边的理发店"));

		// A fresh row for item 0 is built; its button acts on item 0.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_jiaru).performClick();
		// After the add, the backend holds one movie record and item 0's select status is "1".
		assertTrue(TestApp.runUntil(() -> added("1") == 1 && "1".equals(((MovieInfo) grid.getAdapter().getItem(0)).getSelectStatus())));
		assertNotNull(backend.first("branchContent", "contentId", "101"));

		// A second tap on an added movie asks for confirmation, and confirming removes the record.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_jiaru).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(() -> added("1") == 0));
	}

	@Test
	public void addsAHairPackageFromItsDetail() {
		// The detail screen reads the "contentId" and "title" extras.
		Intent open = new Intent().putExtra("contentId", "301").putExtra("title", "清爽短发");
		Activity detail = Robolectric.buildActivity(HairPackageDetail.class, open).setup().get();
		assertTrue(TestApp.runUntil(() -> detail.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE));
		assertTrue(StaffScreens.texts(detail.getWindow().getDecorView()).contains("1个"));
		detail.findViewById(R.id.btn_add).performClick();
		// Also waiting for the loading view to go means the next tap is not made while the add
		// request is still running.
		assertTrue(TestApp.runUntil(() -> added("2") == 1 && detail.findViewById(R.id.loading).getVisibility() == View.GONE));
		detail.findViewById(R.id.btn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(() -> added("2") == 0));
		// The record for content 301 must be gone from the backend.
		assertNull(backend.first("branchContent", "contentId", "301"));
	}
}
