/*
 * Drives the member screens against a stub backend that holds three members. These are two under
 * managerUserId designer01 and one under designer02, two with gender "1" and one with "2". The
 * tests read the headline count label and the visible names after clicks, slice picks, ring taps
 * and filter choices. Most checks wait with TestApp.runUntil, since answers arrive through the
 * main looper.
 */
package com.evnenor.phone.boss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.ui.MainActivity;
import com.telrivio.library.chart.PieChartView;
import com.telrivio.library.member.ui.MemberHomeUI;
import com.telrivio.library.member.ui.MemberTesting;
import com.telrivio.library.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowView;

import backend.StubBackend;

/** The member tab (FragmentMember in MainActivity) and the designer's MemberHomeUI count the stored members. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		// The expected counts below come from this fixture: three in all, two under 男 and one
		// under 女, and two managed by designer01.
		backend = MemberTesting.signedIn();
		MemberTesting.member(backend, "m1", "小红", "gender", "2", "managerUserId", "designer01");
		MemberTesting.member(backend, "m22", "小明", "gender", "1", "managerUserId", "designer01");
		MemberTesting.member(backend, "m333", "小刚", "gender", "1", "managerUserId", "designer02");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * The headline count is read from tv_allmember on both screens, the tab and MemberHomeUI.
	 */
	private static String total(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_allmember)).getText().toString();
	}

	/** A tap on the pie's ring straight below its centre (side 1) or above it (side -1). */
	private static MotionEvent ringTap(Activity main, PieChartView pie, int side) {
		// The tap lands at the mean of the two dimensions, measured from the pie's centre, and the
		// test takes this as a point on the ring. If the dimensions were 170 and 76 pixels, the
		// tap would fall 123 pixels from the centre.
		float ring = (main.getResources().getDimension(R.dimen.base_170) + main.getResources().getDimension(com.telrivio.library.R.dimen.base_76)) / 2;
		// Screen y grows downward, so side 1 puts the tap below the centre and side -1 puts it
		// above.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f, pie.getHeight() / 2f + side * ring, 0);
	}

	@Test
	public void memberTabCountsTheBranchsMembers() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_member).performClick();
		assertTrue(TestApp.runUntil(() -> "总人数3人".equals(total(main))));
		assertTrue(MemberTesting.shows(main, "小红") && MemberTesting.shows(main, "小刚"));

		PieChartView pie = (PieChartView) main.findViewById(R.id.pcv_member);
		pie.setShowItem(0); // 男
		assertTrue(TestApp.runUntil(() -> !MemberTesting.shows(main, "小红")));
		pie.setShowItem(1); // 女: labelled from the answer of 男
		// This is checked with no wait, so the label has already changed when setShowItem returns,
		// while the list is still loading.
		assertEquals("女人数1人", total(main));
		assertTrue(TestApp.runUntil(() -> !MemberTesting.shows(main, "小刚")) && MemberTesting.shows(main, "小红"));

		main.findViewById(R.id.tv_shaixuan).performClick();
		// The filter opens as a PopupWindow, which is reached through Robolectric's record of the
		// latest popup.
		PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_zxs).performClick();
		assertTrue(TestApp.runUntil(() -> "共3人".equals(total(main))));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bar_member).getVisibility());
	}

	@Test
	public void designerHomeCountsOnlyTheirMembers() {
		// The stored user id designer01 is what lets this home screen count only the two members
		// managed by that id.
		SPUtils.putSharePre(org.robolectric.RuntimeEnvironment.getApplication(), "userUsreid", "designer01");
		Activity home = Robolectric.buildActivity(MemberHomeUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> "总数2人".equals(total(home))));
		assertTrue(MemberTesting.shows(home, "小明"));
	}

	/**
	 * Opens the filter popup and picks the tv_zxs entry, which switches the tab to the
	 * per-designer bar chart.
	 */
	private static void chooseDesigners(Activity main) {
		main.findViewById(R.id.tv_shaixuan).performClick();
		PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_zxs).performClick();
	}

	@Test
	public void designerViewOfMemberHomeShowsTheTotalBeforeABarIsTapped() {
		Activity home = Robolectric.buildActivity(MemberHomeUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> total(home).startsWith("总数")));
		chooseDesigners(home);
		assertTrue(TestApp.runUntil(() -> home.findViewById(R.id.bar_member).getVisibility() == View.VISIBLE));
		// The label still reads the total of all three, because no bar has been tapped yet.
		assertEquals("总数3人", total(home));
	}

	@Test
	public void designerFilterChosenAgainCountsAllDesignersMembers() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_member).performClick();
		assertTrue(TestApp.runUntil(() -> "总人数3人".equals(total(main))));
		chooseDesigners(main);
		assertTrue(TestApp.runUntil(() -> "共3人".equals(total(main))));
		View bar = main.findViewById(R.id.bar_member);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP at (1, 1), in the bar view's own coordinates, picks the first bar and
		// changes the count.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)); // the first designer's bar
		assertTrue(TestApp.runUntil(() -> !"共3人".equals(total(main))));
		chooseDesigners(main);
		assertTrue(TestApp.runUntil(() -> "共3人".equals(total(main))));
	}

	@Test
	public void chartLoadedByARetryAfterStartingOfflineTakesATapAtItsCentre() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network info is kept so it can be restored after the screen has started
		// offline.
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_member).performClick();
		// The null check is there because the error view may not exist until the fragment has been
		// inflated.
		assertTrue(TestApp.runUntil(() -> main.findViewById(R.id.view_member_netmessage) != null
				&& main.findViewById(R.id.view_member_netmessage).getVisibility() == View.VISIBLE));
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		main.findViewById(R.id.view_member_netmessage).findViewById(R.id.tv_netmessage_retry).performClick();
		assertTrue(TestApp.runUntil(() -> "总人数3人".equals(total(main))));

		// The chart got its slices while it had never been laid out; a tap on the ring below its centre picks 男.
		PieChartView pie = (PieChartView) main.findViewById(R.id.pcv_member);
		MotionEvent tap = ringTap(main, pie, 1);
		// The same DOWN event is sent again on each pass until the chart has been laid out and
		// accepts it.
		assertTrue(TestApp.runUntil(() -> {
			pie.dispatchTouchEvent(tap);
			return "男人数2人".equals(total(main));
		}));
	}

	@Test
	public void pieTurnedByATapIsRedrawnWhereItStops() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_member).performClick();
		assertTrue(TestApp.runUntil(() -> "总人数3人".equals(total(main))));
		View filter = main.findViewById(R.id.tv_shaixuan); // disabled while the chart animates
		assertTrue(TestApp.runUntil(filter::isEnabled));
		PieChartView pie = (PieChartView) main.findViewById(R.id.pcv_member);
		pie.dispatchTouchEvent(ringTap(main, pie, 1));
		ShadowView shadow = Shadows.shadowOf(pie);
		// The flag is cleared before each 1 ms step of the looper. When the filter is enabled
		// again, wasInvalidated therefore shows only whether the final step redrew the pie. The
		// loop gives up after 1000 steps.
		for (int i = 0; i < 1000 && !filter.isEnabled(); i++) {
			shadow.clearWasInvalidated();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		assertTrue(filter.isEnabled() && shadow.wasInvalidated()); // the step that ends the turn redraws it
	}

	@Test
	public void sliceChosenWhileThePieGrowsInEndsAtTheBottom() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_member).performClick();
		assertTrue(TestApp.runUntil(() -> "总人数3人".equals(total(main))));
		PieChartView pie = (PieChartView) main.findViewById(R.id.pcv_member);
		pie.setShowItem(1); // 女, while the pie still grows in
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // both animations end
		// Side -1 taps the ring above the centre.
		pie.dispatchTouchEvent(ringTap(main, pie, -1));
		assertEquals("男人数2人", total(main)); // the ring's top is 男 once 女 has turned to the bottom
	}
}
