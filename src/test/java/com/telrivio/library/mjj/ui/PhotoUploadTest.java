package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.mjj.utils.ShadowClientConnectionOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/** Two pictures picked from the media store, cut, tagged and uploaded: the post is stored and leads the wall. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.apache.http.impl.conn", shadows = ShadowClientConnectionOperator.class)
public class PhotoUploadTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = MjjTestData.start();
		MediaStoreImages.install(dir.getRoot(), Color.RED, Color.BLUE);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The view of the page shown in the editor's body (tag picker or upload page), once it has id. */
	private static View page(Activity a, int id) {
		TestApp.runUntil(() -> {
			android.support.v4.app.Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.tag_body);
			return f != null && f.getView() != null && f.getView().findViewById(id) != null;
		});
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.tag_body).getView();
	}

	@Test
	public void twoPicturesWithATagAreUploadedAndShownOnTheWall() {
		Robolectric.buildActivity(MJJHomeActivity.class).setup().get().findViewById(R.id.iv_camera).performClick();
		Activity picker = TestApp.followNext();
		GridView gv = (GridView) picker.findViewById(R.id.gridview);
		for (int i = 1; i <= 2; i++) {
			gv.getAdapter().getView(i, null, gv).findViewById(R.id.iv_check).performClick();
		}
		picker.findViewById(R.id.btn_right).performClick();
		TestApp.followNext().findViewById(R.id.btn_right).performClick();
		Activity editor = TestApp.followNext();
		assertTrue(editor instanceof MJJPhotosUploading);

		editor.findViewById(R.id.mjj_tag_btn).performClick();
		editor.findViewById(R.id.message_tag_btn).performClick();
		((EditText) page(editor, R.id.tag_list).findViewById(R.id.et_content)).setText("短发");
		page(editor, R.id.tag_list).findViewById(R.id.btn_right).performClick();
		editor.findViewById(R.id.btn_right).performClick();
		View upload = page(editor, R.id.mjj_upload_commit_button);
		((EditText) upload.findViewById(R.id.mjj_upload_messag_edit)).setText("新发型");
		upload.findViewById(R.id.mjj_upload_commit_button).performClick();
		Intent service = shadowOf(editor.getApplication()).getNextStartedService();
		Robolectric.buildService(MJJUploadService.class, service).create().startCommand(0, 1);

		TestApp.runUntil(() -> backend.all("mjjPhoto").size() == 3);
		JSONObject post = backend.all("mjjPhoto").get(2);
		assertEquals("boss01", post.getString("createOperator"));
		assertEquals("新发型", post.getString("photoMessage"));
		JSONArray pics = post.getJSONArray("photoIdList");
		assertEquals(2, pics.size());
		assertEquals("短发", pics.getJSONObject(0).getJSONArray("contentList").getJSONObject(0).getString("content"));
		assertEquals(0, pics.getJSONObject(1).getJSONArray("contentList").size());
		new PhotoWallTest().newestIs(backend, "王店长", 3);
	}

	@Test
	public void finishingWithoutAPictureShowsItsMessage() {
		Intent intent = new Intent().putExtra("formjj", true);
		Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get().findViewById(R.id.btn_right).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		assertNull(TestApp.nextStarted());
	}
}
