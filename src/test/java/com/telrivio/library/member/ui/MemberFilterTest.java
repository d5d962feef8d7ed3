/*
 * Checks MemberListUI filtering and shutdown against a backend holding three members of differing
 * gender, one of whom has managerUserId designer02. The first test picks gender position 0 and a
 * designer by name in ShaiXuanUI, confirms, and expects the list opened earlier to keep only the
 * member matching both choices. The second test destroys the list while its load is held back and
 * only requires that nothing fails.
 */
package com.telrivio.library.member.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.member.bean.NewMemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.StubBackend;

/** The member list narrowed by the filter screen (gender and designer). */
@RunWith(RobolectricTestRunner.class)
public class MemberFilterTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MemberTesting.signedIn();
		MemberTesting.member(backend, "m1", "小红", "gender", "2");
		MemberTesting.member(backend, "m22", "小明", "gender", "1");
		MemberTesting.member(backend, "m333", "小刚", "gender", "1", "managerUserId", "designer02");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void filterNarrowsTheList() {
		Activity list = Robolectric.buildActivity(MemberListUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(list, "小红") && MemberTesting.shows(list, "小刚")));

		Activity filter = Robolectric.buildActivity(ShaiXuanUI.class).setup().get();
		GridView designers = (GridView) filter.findViewById(R.id.gv_zxs);
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(filter, "陈静")));
		GridView genders = (GridView) filter.findViewById(R.id.gv_xb);
		genders.performItemClick(null, 0, 0);
		// The designer's position is looked up by name in the adapter instead of fixed, because
		// the grid's order comes from the backend.
		for (int i = 0; i < designers.getCount(); i++) {
			if ("陈静".equals(((NewMemInfo) designers.getAdapter().getItem(i)).name)) {
				designers.performItemClick(null, i, i);
			}
		}
		filter.findViewById(R.id.tv_queding).performClick();
		// Only the third member has gender 1 and the chosen designer, so the other two must leave
		// the list that was opened before the filter.
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(list, "小刚") && !MemberTesting.shows(list, "小明")
				&& !MemberTesting.shows(list, "小红")));
	}

	@Test
	public void listLeftWhileItsLoadIsRunningTakesTheFailureQuietly() {
		ActivityController<MemberListUI> list = Robolectric.buildActivity(MemberListUI.class);
		synchronized (backend) { // the backend answers nothing until the list is gone, then fails
			// setup, pause, stop and destroy all run while the backend's lock is held, so the list
			// is gone before any answer can be sent; backend.stop then makes the pending request
			// fail.
			list.setup().pause().stop().destroy();
			backend.stop();
		}
		// tearDown stops the backend again after this, so stopping an already stopped backend must
		// not fail.
		TestApp.stop(backend);
	}
}
