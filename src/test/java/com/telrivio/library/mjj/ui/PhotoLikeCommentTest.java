/*
 * Tests the detail screen of photo 1 against the stub backend from MjjTestData, where boss01 is
 * logged in and already likes post 2. setUp waits until the screen has loaded photosDetail, so
 * each test starts from a loaded screen. Tests tap like or send comments, wait for the shown
 * counters to change, and then read the mjjRemark rows by index: index 0 is the seeded like, so
 * the new like is index 1 and the first comment index 2. Other tests open the comments screen and
 * the wall's big-picture pages to see the same change there.
 */
package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.bean.MJJRemark;
import com.telrivio.library.mjj.fragment.MJJPhotosBigFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/**
 * A like and a comment on a photo's detail screen are stored and shown, two comments both in the
 * comments screen; an empty comment is refused; the wall's big pictures count the like only on that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoLikeCommentTest {

	private StubBackend backend;
	/**
	 * Kept so a test can drive the detail screen through pause, stop and destroy.
	 */
	private ActivityController<MJJPhotosDetail> controller;
	private MJJPhotosDetail detail;

	@Before
	public void setUp() throws Exception {
		backend = MjjTestData.start();
		controller = Robolectric.buildActivity(MJJPhotosDetail.class, new Intent().putExtra("photoId", "1")).setup();
		detail = controller.get();
		// The wait isn't asserted; if loading never finishes, the tests fail at their first use of
		// photosDetail.
		TestApp.runUntil(() -> detail.photosDetail != null);
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * Types the text and taps send; callers must wait for the result themselves.
	 */
	private void comment(String text) {
		((EditText) detail.findViewById(R.id.et_content)).setText(text);
		detail.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void likeAndCommentAreStoredAndShown() {
		detail.findViewById(R.id.ll_dz).performClick();
		TestApp.runUntil(() -> "1".equals(detail.photosDetail.totalLike));
		// The new like is stored after the seeded one, with the same type value as that like.
		assertEquals("1", backend.all("mjjRemark").get(1).getString("type"));
		comment("很好看");
		TextView count = (TextView) detail.findViewById(R.id.tv_count);
		TestApp.runUntil(() -> "共1条评论".equals(count.getText().toString()));
		assertEquals("很好看", backend.all("mjjRemark").get(2).getString("content"));
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_photo)).getRefreshableView();
		// The first item after the header views is the newest comment.
		MJJRemark shown = (MJJRemark) list.getAdapter().getItem(list.getHeaderViewsCount());
		// Checks that the comment is shown under the logged-in operator's name.
		assertEquals("王店长: 很好看", shown.remarkName + ": " + shown.content);

		comment("发型不错");
		TestApp.runUntil(() -> "共2条评论".equals(count.getText().toString()));
		// Opens the comments screen for this photo's infoId with type 0.
		Intent intent = new Intent().putExtra("infoId", "1").putExtra("type", "0");
		ListView rows = ((PullToRefreshListView) Robolectric.buildActivity(com.telrivio.library.mjj.ui.MJJRemark.class, intent).setup().get()
				.findViewById(R.id.listview)).getRefreshableView();
		// Waits for two laid-out child rows, not just adapter items, because their positions are
		// checked below.
		assertTrue(TestApp.runUntil(() -> rows.getChildCount() >= rows.getHeaderViewsCount() + 2));
		// Newest first, so the second comment comes before the first.
		String[] contents = {"发型不错", "很好看"};
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(rows.getHeaderViewsCount() + i);
			assertEquals(contents[i], ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
			// Each row must have a height and end inside the list, so both comments are fully
			// visible.
			assertTrue(row.getHeight() > 0 && row.getBottom() <= rows.getHeight());
		}
	}

	@Test
	public void likeShowsTheNewCount() {
		detail.findViewById(R.id.ll_dz).performClick();
		TestApp.runUntil(() -> "1".equals(detail.photosDetail.totalLike));
		// The label must show the count after the like, not the count before it.
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_dz)).getText().toString());
	}

	@Test
	public void emptyCommentShowsTheServerMessage() {
		comment("   ");
		// The server's message is shown as a toast, and only the seeded row remains stored.
		TestApp.runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.all("mjjRemark").size());
	}

	@Test
	public void savingThePictureThenLeavingShowsTheResult() {
		View picture = detail.findViewById(R.id.tag_image);
		// The picture view inside tag_image is added after loading, so the test waits for it.
		TestApp.runUntil(() -> picture.findViewById(R.id.mjj_photos_image) != null);
		picture.findViewById(R.id.mjj_photos_image).performLongClick();
		// Confirms saving in the dialog, then destroys the screen at once while the save is still
		// running.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		controller.pause().stop().destroy();
		// The result toast must still appear after the screen is gone.
		assertTrue(TestApp.runUntil(() -> "图片保存失败".equals(TestApp.latestToast())));
	}

	@Test
	public void likeIsCountedOnlyOnThatPhotoInTheWallsBigPictures() {
		MJJHomeActivity home = Robolectric.buildActivity(MJJHomeActivity.class).setup().get();
		// Switches the wall to big pictures, which shows posts as pages in a child fragment
		// manager.
		home.findViewById(R.id.btn_left_bigtorsmall).performClick();
		FragmentManager pages = home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
		// Waits until two pages exist and the second one is resumed.
		assertTrue(TestApp.runUntil(() -> pages.getFragments() != null && pages.getFragments().size() == 2 && pages.getFragments().get(1).isResumed()));
		// Keeps the post object the second page holds, so changes to it can be seen later.
		MJJPhotosTag other = (MJJPhotosTag) pages.getFragments().get(1).getArguments().getSerializable(MJJPhotosBigFragment.PHOTOMODE);
		detail.findViewById(R.id.ll_dz).performClick();
		TestApp.runUntil(() -> "1".equals(detail.photosDetail.totalLike));
		detail.findViewById(R.id.btn_left).performClick();
		// Runs the main looper's pending messages, so any update caused by going back has been
		// applied.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", other.getInfoId());
		// The second page stays on post 2 with its seeded like count of 1; the like on photo 1
		// must not be added to it.
		assertEquals("1", other.getTotalLike());
	}
}
