package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/** The photo wall lists the stored posts, newest first, with their likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = MjjTestData.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void wallListsStoredPhotos() {
		MJJHomeActivity home = Robolectric.buildActivity(MJJHomeActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.lv_photos)).getRefreshableView();
		TestApp.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(2, adapter.getCount());
		MJJPhotosTag newest = (MJJPhotosTag) adapter.getItem(0);
		assertEquals("陈静", newest.getCreateOperateName());
		assertEquals("1", newest.getTotalLike());
		assertEquals("1", newest.getSupportStatus());
		assertEquals("李明", ((MJJPhotosTag) adapter.getItem(1)).getCreateOperateName());
	}
}
