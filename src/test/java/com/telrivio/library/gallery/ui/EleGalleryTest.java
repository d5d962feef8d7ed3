/*
 * Drives the gallery screens against a StubBackend that is started for each test. The album list
 * opens an album, and a picture's collect icon is clicked. The test then checks that the backend's
 * photoCollection store holds that picture's address, and that the right-hand button of the
 * gallery opens a screen listing just that one picture. setUp stores boss01 under the key
 * userUsreid before any activity is built, so the screens read that user id from the start.
 */
package com.telrivio.library.gallery.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/** The electronic gallery: an album's pictures, one collected and found under my collection. */
@RunWith(RobolectricTestRunner.class)
public class EleGalleryTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		SPUtils.putSharePre(ApplicationEx.getInstance(), "userUsreid", "boss01");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * Looks up the picture grid on the given screen and waits until its adapter holds exactly
	 * count items, so callers receive a grid whose data has arrived; the album screen expects 2
	 * and the collection screen expects 1.
	 */
	private static GridView pictures(Activity screen, int count) {
		GridView grid = (GridView) screen.findViewById(R.id.gv_egall);
		TestApp.runUntil(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	@Test
	public void albumPictureIsCollectedAndListedUnderMyCollection() {
		EleGalleryUI gallery = Robolectric.buildActivity(EleGalleryUI.class).setup().get();
		ListView albums = (ListView) gallery.findViewById(R.id.lv_egall);
		TestApp.runUntil(() -> albums.getAdapter().getCount() == 1);
		// The only album is at position 0, and clicking it starts the album screen that
		// TestApp.followNext then builds.
		albums.performItemClick(null, 0, 0);
		Activity album = TestApp.followNext();
		GridView grid = pictures(album, 2);
		assertEquals("有效期至：2030-12-31", ((TextView) album.findViewById(R.id.tv_egall_limittime)).getText().toString());
		// Builds the view for position 1, the second picture, straight from the adapter and clicks
		// its collect icon; the address asserted below belongs to that picture.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_egall_collect).performClick();
		TestApp.runUntil(() -> backend.all("photoCollection").size() == 1);
		assertEquals("http://api.example/album/2.jpg", backend.all("photoCollection").get(0).getString("address"));

		gallery.findViewById(R.id.btn_right).performClick();
		// The collection screen must hold exactly one picture, the one just collected.
		pictures(TestApp.followNext(), 1);
	}
}
