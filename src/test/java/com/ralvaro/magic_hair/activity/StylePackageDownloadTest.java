/*
 * Checks the hair style centre, from listing packages to trying a style on a photo. The setup
 * replaces the backend's packages with three, one of them in a group other than the user's. One
 * package is downloaded, unpacked and shown under "downloaded". Its detail returns a chosen style,
 * and the editor is then run on a photo with that style. ShadowTexture is registered through
 * @Config and keeps a copy of the last bitmap sent to GLUtils.texImage2D, so the try-on's hair
 * texture can be read pixel by pixel. The remaining tests cover a failed download, photo editing
 * and the contour editor without a photo.
 */
package com.ralvaro.magic_hair.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.core.HairDataCache;
import com.telrivio.library.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import backend.StubBackend;

/**
 * The style centre lists the group's packages from the backend; one is downloaded (its
 * package.info, then its zip), checked, unpacked and offered for use, also under "downloaded";
 * a style picked in its detail goes back to the caller with its package, and the editor puts it
 * on a photo and dyes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StylePackageDownloadTest.ShadowTexture.class)
public class StylePackageDownloadTest {

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestApp.startBackend();
		// The seeded packages are removed so that the centre lists only the three loaded here.
		backend.all("hairPackage").clear();
		backend.load("{\"hairPackage\":[{\"contentId\":\"31\",\"name\":\"清爽短发\",\"sortName\":\"短发\",\"picAddress\":\"\","
				+ "\"hairInfos\":[{\"hairId\":\"1\",\"hairName\":\"波波头\"},{\"hairId\":\"2\",\"hairName\":\"梨花头\"}]},"
				+ "{\"contentId\":\"32\",\"name\":\"商务男士\",\"sortName\":\"男士\",\"hairInfos\":[{\"hairId\":\"3\"}]},"
				+ "{\"contentId\":\"33\",\"name\":\"别家的\",\"groupCode\":\"G999\",\"hairInfos\":[]}]}");
		// Package 33 belongs to G999 and the user to G001, so package 33 must not be listed.
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userGroupCode", "G001");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** The visible text view of the screen whose text is text (a button of a grid row). */
	private static TextView find(View view, String text) {
		// Searches depth-first and returns the first match; only a view that is shown counts, so
		// rows hidden in another tab are skipped.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void galleryHomesStyleButtonOpensTheStyleCentre() {
		Activity home = Robolectric.buildActivity(com.telrivio.library.mjj.ui.MJJHomeActivity.class).setup().get();
		home.findViewById(R.id.iv_home_woyaoxing).performClick();
		Intent style = TestApp.nextStarted();
		// The started intent is resolved through the package manager, so the check holds whether
		// the intent names its class or not.
		assertEquals(HairStyleCenterActivity.class.getName(),
				home.getPackageManager().resolveActivity(style, 0).activityInfo.name);
	}

	@Test
	public void packageIsDownloadedUnpackedAndListed() throws IOException {
		HairStyleCenterActivity center = Robolectric.buildActivity(HairStyleCenterActivity.class).setup().get();
		View root = center.getWindow().getDecorView();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(center).contains("商务男士")));
		assertTrue(TestApp.visibleTexts(center).contains("清爽短发"));
		assertTrue(!TestApp.visibleTexts(center).contains("别家的"));

		find(root, "下载").performClick();
		// A second download while the first is still running is refused, since the centre runs one
		// download at a time.
		find(root, "下载").performClick();
		assertEquals("下载队列已满,请其他下载完成在继续下载", TestApp.latestToast());

		// The row's button turns to "使用" once its package has been downloaded and unpacked.
		assertTrue(TestApp.runUntil(() -> find(root, "使用") != null));
		// Package 31 unpacks under JZ31/31: each style has a picture h_<id>.jpg, a mask
		// h_m_<id>.jpg and h_<id>.json, shown here for style 2.
		File styles = new File(MagicHairApp.localHairPackPath, "JZ31/31");
		assertTrue(new File(styles, "h_2.jpg").isFile() && new File(styles, "h_m_2.jpg").isFile()
				&& new File(styles, "h_2.json").isFile() && new File(styles, "t_1.png").isFile());
		assertEquals(2, MagicHairApp.getHairPackageManager().getPackage(31).getStyles().size());
		assertTrue(MagicHairApp.getHairPackageManager().getHairstyleItem(31, 1) != null);

		center.findViewById(R.id.hair_package_downloaded).performClick();
		GridView downloaded = (GridView) center.findViewById(R.id.gridview_fx);
		assertTrue(TestApp.runUntil(() -> downloaded.getAdapter().getCount() == 1 && downloaded.isShown()));
		assertEquals("清爽短发", ((TextView) downloaded.getAdapter().getView(0, null, downloaded)
				.findViewById(R.id.tv_name)).getText().toString());

		// The detail is started for a result, so its intent is taken from the started-for-result
		// queue and its answer is fed back with receiveResult.
		downloaded.performItemClick(null, 0, 0);
		Intent toInfos = shadowOf(center).getNextStartedActivityForResult().intent;
		Activity infos = TestApp.start(toInfos);
		assertTrue(TestApp.visibleTexts(infos).containsAll(java.util.Arrays.asList("清爽短发", "使用", "数量：2")));
		((GridView) infos.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// Grid position 1 is the second style, whose hairId is 2.
		assertEquals(2L, shadowOf(infos).getResultIntent().getLongExtra("style_id", -1));
		shadowOf(center).receiveResult(toInfos, Activity.RESULT_OK, shadowOf(infos).getResultIntent());
		// Given the detail's answer, the centre returns package 31 to its own caller and finishes.
		assertEquals(31L, shadowOf(center).getResultIntent().getLongExtra("packageId", -1));
		assertTrue(center.isFinishing());

		// The style on a photo in the editor: its hair texture is the style's photo where its mask
		// (here the top half) is set, transparent elsewhere; a colour dyes that hair.
		int[] top = new int[320 * 200];
		java.util.Arrays.fill(top, Color.WHITE);
		Bitmap mask = Bitmap.createBitmap(320, 412, Bitmap.Config.ARGB_8888);
		mask.setPixels(top, 0, 320, 0, 0, 320, 200);
		File photo = new File(center.getCacheDir(), "me.jpg");
		// The new mask overwrites the unpacked h_m_2.jpg, and a blank 360 by 480 picture stands as
		// the user's photo.
		try (FileOutputStream out = new FileOutputStream(new File(styles, "h_m_2.jpg"));
				FileOutputStream me = new FileOutputStream(photo)) {
			mask.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, me);
		}
		HairStyleEditorActivity editor = Robolectric.buildActivity(HairStyleEditorActivity.class, new Intent()
				.setData(Uri.fromFile(photo)).putExtra("style_id", 2L).putExtra("packageId", 31L)
				.putExtra("screen_ref", HairDataCache.DEFAULT_REF_CONTOUR_POINTS)).setup().get();
		assertTrue(TestApp.runUntil(() -> ShadowTexture.last != null));
		int hair = BitmapFactory.decodeFile(new File(styles, "h_2.jpg").getPath()).getPixel(160, 50);
		assertEquals(320, ShadowTexture.last.getWidth());
		assertEquals(hair, ShadowTexture.last.getPixel(160, 50));
		assertEquals(Color.TRANSPARENT, ShadowTexture.last.getPixel(160, 350));

		// Clearing the copy lets the wait below see the texture made after the colour is picked.
		ShadowTexture.last = null;
		editor.findViewById(R.id.hair_color).performClick();
		((GridView) editor.findViewById(R.id.hair_color_list)).performItemClick(null, 2, 2);
		assertTrue(TestApp.runUntil(() -> ShadowTexture.last != null));
		assertTrue(ShadowTexture.last.getPixel(160, 50) != hair && Color.alpha(ShadowTexture.last.getPixel(160, 50)) == 255);
		assertEquals(Color.TRANSPARENT, ShadowTexture.last.getPixel(160, 350));
	}

	@Test
	public void failedPackageDownloadLetsTheNextOneStart() throws IOException {
		backend.all("hairPackage").clear();
		backend.load("{\"hairPackage\":[{\"contentId\":\"41\",\"name\":\"坏包\",\"sortName\":\"短发\","
				+ "\"sdFile\":\"http://hair.example/files/missing.zip\",\"sdFileInfo\":\"http://hair.example/HairPackage/findByGroup\","
				+ "\"hairInfos\":[]},{\"contentId\":\"42\",\"name\":\"好包\",\"sortName\":\"短发\",\"hairInfos\":[{\"hairId\":\"5\"}]}]}");
		HairStyleCenterActivity center = Robolectric.buildActivity(HairStyleCenterActivity.class).setup().get();
		View root = center.getWindow().getDecorView();
		assertTrue(TestApp.runUntil(() -> find(root, "好包") != null));

		// The first package's zip is missing: its download fails and frees the one download slot, so
		// the next package is not refused as queue full (no new toast) and downloads.
		button(root, "坏包").performClick();
		assertTrue(TestApp.runUntil(() -> "坏包下载失败,请重试".equals(TestApp.latestToast())));
		button(root, "好包").performClick();
		assertEquals("坏包下载失败,请重试", TestApp.latestToast());
		// The good package's button reads "使用" once it has been downloaded.
		assertTrue(TestApp.runUntil(() -> "使用".equals(button(root, "好包").getText().toString())));
	}

	@Test
	public void photoEditWithoutAPhotoSaysSoAndCloses() {
		// Only create() is run: without a photo URI the screen shows its error toast and finishes
		// during creation.
		org.robolectric.android.controller.ActivityController<PhotoEditActivity> edit = Robolectric
				.buildActivity(PhotoEditActivity.class, new Intent()).create();
		assertTrue(edit.get().isFinishing());
		assertEquals(edit.get().getString(R.string.error_photo_uri_null), TestApp.latestToast());
		// Destroying the controller ends the finished activity's lifecycle.
		edit.destroy();
	}

	@Test
	public void photoEditKeepsARotationAcrossRecreation() throws IOException {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upright.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The photo is upright, 360 wide and 480 high; one right turn makes it 480 by 360.
			Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		org.robolectric.android.controller.ActivityController<PhotoEditActivity> edit = Robolectric
				.buildActivity(PhotoEditActivity.class, new Intent().setData(Uri.fromFile(photo))).setup();
		// The rotate button becomes enabled only once the photo has loaded, both at first and
		// after recreation.
		assertTrue(TestApp.runUntil(() -> edit.get().findViewById(R.id.romote_button).isEnabled()));
		edit.get().findViewById(R.id.romote_button).performClick();
		edit.get().findViewById(R.id.photo_edit_rotate_right).performClick();
		// The turn is made before recreate(), so the 480 by 360 result shows the rotation was kept
		// through the saved state.
		edit.recreate();
		assertTrue(TestApp.runUntil(() -> edit.get().findViewById(R.id.romote_button).isEnabled()));
		edit.get().findViewById(R.id.right_btn_text).performClick();
		Bitmap next = BitmapFactory.decodeFile(Uri.parse(TestApp.nextStarted()
				.getStringExtra("base_image_uri")).getPath());
		assertEquals(480, next.getWidth());
		assertEquals(360, next.getHeight());
	}

	@Test
	public void contourEditorWithoutAPhotoCloses() {
		// Without a photo URI the contour editor finishes during create().
		HairContourEditorActivity editor = Robolectric.buildActivity(HairContourEditorActivity.class, new Intent())
				.create().get();
		assertTrue(editor.isFinishing());
	}

	/** The download button of the style centre's row named name. */
	private static TextView button(View root, String name) {
		// Walks up from the text view with the package name to the first ancestor holding an
		// operate_button, which is that package's row.
		View row = find(root, name);
		while (row.findViewById(R.id.operate_button) == null) {
			row = (View) row.getParent();
		}
		return (TextView) row.findViewById(R.id.operate_button);
	}

	/** Keeps a copy of the last picture made into a GL texture (the try-on's hair). */
	@Implements(android.opengl.GLUtils.class)
	public static class ShadowTexture {
		static Bitmap last;

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// The bitmap is copied so that later drawing into it cannot change what the test
			// reads.
			last = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
