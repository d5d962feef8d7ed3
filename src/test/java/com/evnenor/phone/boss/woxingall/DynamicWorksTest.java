/*
 * Checks the style dynamics screens of boss01 against the stub backend. open builds
 * DynamicActivity and waits until a work to design is listed. From there the tests switch to the
 * designed works tab and check that the two tabs do not share rows. They also ask for a work's
 * serial code and check the dialog and the backend rows it changes. A designed work is followed
 * into its detail and one design's pictures into the compare screen, whose original picture shows
 * only while it is pressed.
 */
package com.evnenor.phone.boss.woxingall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/**
 * Style dynamics of the seed's boss: the works to design and the designed ones come from the
 * backend; an open work's serial code is got once; a designed work's detail lists its designs and
 * a design's pictures open in the compare screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicWorksTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userUsreid", "boss01");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private static DynamicActivity open() {
		DynamicActivity dynamic = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		// The list loads asynchronously, so open returns only once a work to design is visible.
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(dynamic).contains("张小姐")));
		return dynamic;
	}

	@Test
	public void worksToDesignAndDesignedComeFromTheBackend() {
		DynamicActivity dynamic = open();
		assertTrue(TestApp.visibleTexts(dynamic).contains("想剪一个清爽的短发"));
		assertFalse(TestApp.visibleTexts(dynamic).contains("刘女士"));
		// tv_istyle_ed switches to the designed works, which replace the works to design on
		// screen.
		dynamic.findViewById(R.id.tv_istyle_ed).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(dynamic).contains("刘女士")));
		assertFalse(TestApp.visibleTexts(dynamic).contains("张小姐"));
	}

	@Test
	public void openWorkGetsItsSerialCodeOnce() {
		DynamicActivity dynamic = open();
		// The serial code comes back from the backend and is shown in a dialog; the request also
		// sets the work's submitStatus to "1" and adds a serialNumber row for boss01.
		dynamic.findViewById(R.id.tv_dynamic_isdesi).performClick();
		assertTrue(TestApp.runUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("SN00010001", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("1", backend.first("hairModel", "modelId", "1").getString("submitStatus"));
		assertEquals("boss01", backend.all("serialNumber").get(0).getString("userId"));
	}

	@Test
	public void designedWorkShowsItsDesignsAndComparesThePictures() {
		DynamicActivity dynamic = open();
		dynamic.findViewById(R.id.tv_istyle_ed).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(dynamic).contains("刘女士")));
		View designed = null;
		// Keeps the view of the StyleedFragment among the activity's fragments, since the designed
		// works list lives in that fragment's view and not in the activity's own layout.
		for (android.support.v4.app.Fragment f : dynamic.getSupportFragmentManager().getFragments()) {
			designed = f instanceof StyleedFragment ? f.getView() : designed;
		}
		ListView works = ((PullToRefreshListView) designed.findViewById(R.id.ptrg_istyle)).getRefreshableView();
		// Position 1 is the first designed work, after the pull-to-refresh header at 0.
		works.performItemClick(null, 1, 0);
		Activity detail = TestApp.followNext();
		ListView designs = (ListView) detail.findViewById(R.id.lv_dynamic_details);
		// Three adapter items are two designs at positions 1 and 2, and a non-design item at 0,
		// which is why getView starts at 1.
		assertTrue(TestApp.runUntil(() -> designs.getAdapter().getCount() == 3));
		assertTrue(TestApp.visibleTexts(detail).containsAll(java.util.Arrays.asList("刘女士", "适合圆脸的卷发")));
		View first = designs.getAdapter().getView(1, null, designs);
		assertEquals("李明", ((TextView) first.findViewById(R.id.tv_dynamicdetails_name)).getText().toString());
		assertEquals("示范美发店", ((TextView) first.findViewById(R.id.tv_dynamicdetails_store)).getText().toString());
		assertEquals("王店长", ((TextView) designs.getAdapter().getView(2, null, designs)
				.findViewById(R.id.tv_dynamicdetails_name)).getText().toString());
		// Tapping the first design's first picture opens the compare screen, with one pager page
		// per picture (two here), so the third page dot is hidden.
		first.findViewById(R.id.sciv_dynamicdetails1).performClick();
		Activity compare = TestApp.followNext();
		assertEquals(2, ((android.support.v4.view.ViewPager) compare.findViewById(R.id.id_viewpager)).getAdapter().getCount());
		assertEquals("蓬松中长卷", ((TextView) compare.findViewById(R.id.tv_dycompare_message)).getText().toString());
		assertEquals(View.GONE, compare.findViewById(R.id.iv_point3).getVisibility());
		View orig = compare.findViewById(R.id.iv_dycompare_orig);
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; the
		// original picture shows while the press lasts and hides again on release.
		compare.findViewById(R.id.iv_dycompare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, orig.getVisibility());
		compare.findViewById(R.id.iv_dycompare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, orig.getVisibility());
	}
}
