/*
 * Checks the video class screens against a StubBackend started with MclassTests.start, which
 * stores the user's id, name, group code and role before any activity is built. The first test
 * reads the category grid, taps a sticky header with raw touch events to reach that category's
 * full list, and then opens a video's details. The second test switches tabs through the
 * horizontal list. The third searches and then checks that a freshly built search screen still
 * shows the last keyword.
 */
package com.telrivio.library.mclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.mclass.MclassTests;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import backend.StubBackend;

/** The video classes: categories with their first videos, a category's videos, the other tab, search. */
@RunWith(RobolectricTestRunner.class)
public class VideoClassTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MclassTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void categoriesAndVideosComeFromTheBackend() {
		// a header takes a tap only in the window that has the focus, as the front screen does
		Activity classes = Robolectric.buildActivity(NewMyClassActivity.class).setup().windowFocusChanged(true).get();
		// shows waits until the first title appears; the next checks read visibleTexts at once,
		// because the same load has already filled the grid.
		assertTrue(MclassTests.shows(classes, "基础剪发入门"));
		assertTrue(TestApp.visibleTexts(classes).containsAll(Arrays.asList("层次剪裁进阶", "男士短发造型", "时尚染色配方", "数码烫实操")));
		// three videos of a category at most, and only the categories of this tab
		assertFalse(TestApp.visibleTexts(classes).contains("刘海修剪技巧"));
		// A category name that belongs to the other tab must not appear on this one.
		assertFalse(TestApp.visibleTexts(classes).contains("门店服务礼仪"));
		// the sticky headers are drawn by the grid, which takes a tap on one itself
		StickyGridHeadersGridView grid = (StickyGridHeadersGridView) classes.findViewById(R.id.sgsg_myclass);
		assertEquals("剪发技法", ((TextView) grid.getHeaderAt(0).findViewById(R.id.tv_myclass_title)).getText().toString());
		View row = grid.getChildAt(0);
		// The tap point sits 10 pixels inside the right edge of the first child, halfway down it,
		// so the DOWN and UP events land on the header row drawn over that child.
		float x = row.getRight() - 10, y = row.getTop() + row.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// An UP at the same point 50 ms after the DOWN makes a plain tap, with no movement between
		// the two events.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		Activity all = TestApp.followNext();
		assertTrue(all instanceof ShowAllActivity);
		assertTrue(MclassTests.shows(all, "刘海修剪技巧"));
		assertTrue(TestApp.visibleTexts(all).contains("剪发技法"));
		// clickItem searches the visible rows of gv_showall for the name and performs the item
		// click at that row's adapter position, which is first visible position plus child index.
		MclassTests.clickItem(all, R.id.gv_showall, "刘海修剪技巧");
		Activity details = TestApp.followNext();
		assertTrue(details instanceof VideoDetailsActivity);
		assertTrue(MclassTests.shows(details, "刘海修剪技巧"));
	}

	@Test
	public void internalTeachingTabShowsItsOwnCategories() {
		Activity classes = Robolectric.buildActivity(NewMyClassActivity.class).setup().get();
		assertTrue(MclassTests.shows(classes, "基础剪发入门"));
		AdapterView<?> tabs = (AdapterView<?>) classes.findViewById(R.id.hlv_myclass);
		// Position 1 is the second tab; the first tab's video must then be gone, so the tab's
		// content replaces the earlier content instead of adding to it.
		tabs.performItemClick(null, 1, 0);
		assertTrue(MclassTests.shows(classes, "门店服务礼仪"));
		assertFalse(TestApp.visibleTexts(classes).contains("基础剪发入门"));
	}

	@Test
	public void searchFindsVideosByNameAndKeepsTheKeyword() {
		Activity search = Robolectric.buildActivity(NewMyclassSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_myclass_search)).setText("剪");
		search.findViewById(R.id.tv_myclass_confirm).performClick();
		assertTrue(MclassTests.shows(search, "刘海修剪技巧"));
		assertTrue(TestApp.visibleTexts(search).contains("层次剪裁进阶"));
		// The keyword matches two names, and a video whose name lacks it is left out.
		assertFalse(TestApp.visibleTexts(search).contains("数码烫实操"));
		// A second search screen built from scratch still shows the keyword, so the keyword
		// outlives the screen it was typed in.
		Activity again = Robolectric.buildActivity(NewMyclassSearchActivity.class).setup().get();
		assertTrue(TestApp.visibleTexts(again).contains("剪"));
	}
}
