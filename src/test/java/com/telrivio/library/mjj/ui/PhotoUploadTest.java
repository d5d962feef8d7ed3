package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.mjj.utils.ShadowClientConnectionOperator;
import com.evnenor.phone.boss.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	private static Fragment body(Activity a) {
		return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.tag_body);
	}

	@Test
	public void twoPicturesWithATagAreUploadedAndShownOnTheWall() {
		MJJHomeActivity home = Robolectric.buildActivity(MJJHomeActivity.class).setup().get();
		home.findViewById(R.id.iv_camera).performClick();
		Activity grid = TestApp.followNext();
		assertTrue(grid instanceof ImageGridActivity);
		GridView gv = (GridView) grid.findViewById(R.id.gridview);
		for (int i = 1; i <= 2; i++) {
			gv.getAdapter().getView(i, null, gv).findViewById(R.id.iv_check).performClick();
		}
		grid.findViewById(R.id.btn_right).performClick();
		Activity edit = TestApp.followNext();
		assertTrue(edit instanceof MJJPhotosEdit);
		edit.findViewById(R.id.btn_right).performClick();
		Activity uploading = TestApp.followNext();
		assertTrue(uploading instanceof MJJPhotosUploading);

		uploading.findViewById(R.id.mjj_tag_btn).performClick();
		uploading.findViewById(R.id.message_tag_btn).performClick();
		TestApp.runUntil(() -> body(uploading) != null && body(uploading).getView() != null);
		((EditText) body(uploading).getView().findViewById(R.id.et_content)).setText("短发");
		body(uploading).getView().findViewById(R.id.btn_right).performClick();
		uploading.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(() -> body(uploading) != null && body(uploading).getView() != null
				&& body(uploading).getView().findViewById(R.id.mjj_upload_commit_button) != null);
		((EditText) body(uploading).getView().findViewById(R.id.mjj_upload_messag_edit)).setText("新发型");
		body(uploading).getView().findViewById(R.id.mjj_upload_commit_button).performClick();

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		Robolectric.buildService(MJJUploadService.class, service).create().startCommand(0, 1);
		TestApp.runUntil(() -> backend.all("mjjPhoto").size() == 3);
		JSONObject post = backend.all("mjjPhoto").get(2);
		assertEquals("boss01", post.getString("createOperator"));
		assertEquals("新发型", post.getString("photoMessage"));
		JSONArray pics = post.getJSONArray("photoIdList");
		assertEquals(2, pics.size());
		assertEquals("短发", pics.getJSONObject(0).getJSONArray("contentList").getJSONObject(0).getString("content"));

		MJJHomeActivity wall = Robolectric.buildActivity(MJJHomeActivity.class).setup().get();
		GridView photos = ((PullToRefreshGridView) wall.findViewById(R.id.lv_photos)).getRefreshableView();
		TestApp.runUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3);
		MJJPhotosTag first = (MJJPhotosTag) photos.getAdapter().getItem(0);
		assertEquals("王店长", first.getCreateOperateName());
		assertEquals("短发", first.getContentList().get(0).content);
	}

	@Test
	public void finishingWithoutAPictureShowsItsMessage() {
		Intent intent = new Intent().putExtra("formjj", true);
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
		grid.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		assertNull(TestApp.nextStarted());
	}
}
