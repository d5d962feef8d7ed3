/*
 * Checks the camera's preview screen and its crop. The setup writes an 8 by 8 JPEG as mycamera.jpg
 * in external storage for the preview to use. Confirming the preview, and then the dialog it
 * shows, uploads the picture as a new mobileImg row for boss01. A dialog titled "上传成功" then shows
 * the row's key, and confirming it finishes the preview. The crop test checks that ImageCrop cuts
 * a landscape picture to a square as high as the picture.
 */
package com.telrivio.library.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/** The camera's preview: the picture just taken is uploaded and its key shown; confirming closes the preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraUploadTest {

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestApp.startBackend();
		// The upload is stored under the user id read from this preference.
		SPUtils.putSharePre(ApplicationEx.getInstance(), "userUsreid", "boss01");
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "mycamera.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void takenPictureIsUploadedAndItsKeyShown() {
		Activity preview = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
		// The count is taken after setup so the wait below looks for exactly one new row.
		int before = backend.all("mobileImg").size();
		preview.findViewById(R.id.iv_queren).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		TestApp.runUntil(() -> backend.all("mobileImg").size() == before + 1);
		// The new row is appended, so it sits at index before.
		com.alibaba.fastjson.JSONObject stored = backend.all("mobileImg").get(before);
		assertEquals("boss01", stored.getString("userId"));
		// The result dialog replaces the confirmation dialog, so its title is polled until the
		// upload has finished.
		TestApp.runUntil(() -> {
			TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
			return title != null && "上传成功".equals(title.getText().toString());
		});
		TextView key = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals(stored.getString("key"), key.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(preview::isFinishing));
	}

	@Test
	public void landscapePictureIsCroppedWithinItsHeight() {
		// get() without setup() gives an activity that has not been through its lifecycle;
		// ImageCrop is called on it directly.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).get();
		// A 400 by 300 picture is cut to 300 by 300, a square as high as the picture.
		Bitmap cropped = camera.ImageCrop(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false);
		assertEquals(300, cropped.getWidth());
		assertEquals(300, cropped.getHeight());
	}
}
