/*
 * Tests the album pickers against a fake media store. MediaStoreImages.install writes three
 * pictures of different colors into a temporary folder and returns their paths in order. grid
 * waits until the album's grid adapter holds the expected count. The single picker returns one
 * path under "path". The multi picker returns a list under "result", limited by the count passed
 * in.
 */
package com.evnenor.phone.boss.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.mjj.ui.MediaStoreImages;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking pictures from the device's album: one for the caller, several at once up to the limit. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private List<String> paths;

	@Before
	public void setUp() throws Exception {
		paths = MediaStoreImages.install(dir.getRoot(), Color.RED, Color.GREEN, Color.BLUE);
	}

	private static GridView grid(Activity a, int count) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// Pictures load asynchronously; the grid is returned even if the count is never reached,
		// and the test's later checks then fail.
		TestApp.runUntil(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	@Test
	public void pickedPictureGoesBackToTheCaller() {
		Intent intent = new Intent().putExtra("flag", 2);
		Activity album = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
		// The single picker's grid holds 4 items for 3 pictures, and item 2 is the second picture,
		// paths.get(1).
		grid(album, 4).performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(paths.get(1), shadowOf(album).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void severalPicturesAreReturnedUpToTheLimit() {
		// Starting from a count of 7, two picks bring the button to 9; the result then holds just
		// the first two paths, so the third pick was refused.
		Intent intent = new Intent().putExtra("count", 7);
		Activity album = Robolectric.buildActivity(PhotoAlbumMultiselectActivity.class, intent).setup().get();
		GridView grid = grid(album, 3);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		assertEquals("完成(9)", ((Button) album.findViewById(R.id.btn_text)).getText().toString());
		album.findViewById(R.id.btn_text).performClick();
		assertEquals(Arrays.asList(paths.get(0), paths.get(1)), shadowOf(album).getResultIntent().getStringArrayListExtra("result"));
	}
}
