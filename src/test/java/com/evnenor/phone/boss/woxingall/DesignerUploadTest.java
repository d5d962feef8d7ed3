/*
 * Checks the screen where a designer sends a design for a work. The screen gets its picture path
 * from the "path" extra and its message from the edit text. It sends both to the backend's
 * hairModelDetail rows for the model id kept in shared preferences. After a send the local picture
 * file is gone and DynamicActivity is started with fromUpload set. Sending with no picture is
 * refused, and a screen recreated after setup sends its picture only once.
 */
package com.evnenor.phone.boss.woxingall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.telrivio.library.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

/** A designer sends a design (picture and message) for a work; sending without a picture is refused. */
@RunWith(RobolectricTestRunner.class)
public class DesignerUploadTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// The upload screen reads the user and the work's model id from these two preference
		// stores.
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userUsreid", "boss01");
		SharedPregerencesUtils.putString(RuntimeEnvironment.getApplication(), "dynamicModelId", "1");
		// BitmapSD.bitmapList is static, so it is emptied to keep pictures added by an earlier
		// test out of this one.
		BitmapSD.bitmapList.clear();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void designIsSentForTheWork() throws Exception {
		File picture = dir.newFile("design.jpg");
		// Only the file name is checked at the backend, so three bytes of content are enough.
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerUploadActivity.class).putExtra("path", picture.getPath());
		DesignerUploadActivity upload = Robolectric.buildActivity(DesignerUploadActivity.class, intent).setup().get();
		((EditText) upload.findViewById(R.id.et_designerupload)).setText("短发造型");
		upload.findViewById(R.id.btn_designerupload_done).performClick();

		assertTrue(TestApp.runUntil(() -> "提交作品成功".equals(TestApp.latestToast())));
		// The newest design is the last row of hairModelDetail.
		JSONObject design = backend.all("hairModelDetail").get(backend.all("hairModelDetail").size() - 1);
		assertEquals("1", design.getString("modelId"));
		assertEquals("短发造型", design.getString("message"));
		assertTrue(design.getString("modelingPhoto1").contains("design.jpg"));
		// Sending deletes the local picture file.
		assertFalse(picture.exists());
		Intent next = TestApp.nextStarted();
		assertEquals(DynamicActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromUpload", false));
	}

	@Test
	public void sendingWithoutPictureIsRefused() {
		DesignerUploadActivity upload = Robolectric.buildActivity(DesignerUploadActivity.class).setup().get();
		upload.findViewById(R.id.btn_designerupload_done).performClick();
		assertEquals("请添加图片", TestApp.latestToast());
		// The seed holds two designs, so an unchanged count shows that nothing was sent.
		assertEquals(2, backend.all("hairModelDetail").size());
	}

	@Test
	public void recreatedScreenSendsItsPictureOnce() throws Exception {
		File picture = dir.newFile("design.jpg");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerUploadActivity.class).putExtra("path", picture.getPath());
		// recreate() rebuilds the screen from its saved state; the picture must then be sent once,
		// so the second photo field stays empty.
		DesignerUploadActivity upload = Robolectric.buildActivity(DesignerUploadActivity.class, intent).setup().recreate().get();
		upload.findViewById(R.id.btn_designerupload_done).performClick();

		assertTrue(TestApp.runUntil(() -> "提交作品成功".equals(TestApp.latestToast())));
		JSONObject design = backend.all("hairModelDetail").get(backend.all("hairModelDetail").size() - 1);
		assertTrue(design.getString("modelingPhoto1").contains("design.jpg"));
		assertEquals("", design.getString("modelingPhoto2"));
	}
}
