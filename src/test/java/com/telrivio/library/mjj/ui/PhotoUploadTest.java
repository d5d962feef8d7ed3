/*
 * Tests photo upload under Robolectric, with ShadowClientConnectionOperator shadowing the Apache
 * HTTP connection classes that this config instruments. setUp seeds the backend from MjjTestData
 * and puts a red and a blue picture into the media store. Each upload ends in MJJUploadService,
 * which Robolectric only records as started, so tests take the started service intent and run it
 * through service. The seed holds two posts, so a new post shows as a third mjjPhoto row at index
 * 2; a refused upload shows as a file in the drafts folder instead.
 */
package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.bean.MJJTagBean;
import com.telrivio.library.mjj.core.FilterHelper;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.mjj.utils.ShadowClientConnectionOperator;
import com.telrivio.library.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;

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

/**
 * Upload: two pictures picked from the media store, cut, filtered, tagged and uploaded are stored and lead the wall;
 * an upload the server refuses is kept as a draft and sent again from the drafts screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.apache.http.impl.conn", shadows = ShadowClientConnectionOperator.class)
public class PhotoUploadTest {

	/**
	 * Holds the picture files that MediaStoreImages writes; JUnit removes them after each test.
	 */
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
		TestApp.stop(backend);
	}

	/**
	 * Screens inside tag_body swap fragments, so the helper waits until the current fragment's
	 * view contains the given id and then returns that fragment's root view. If the wait times
	 * out, the lookup fails with a null pointer.
	 */
	private static View page(Activity a, int id) {
		TestApp.runUntil(() -> {
			android.support.v4.app.Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.tag_body);
			return f != null && f.getView() != null && f.getView().findViewById(id) != null;
		});
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.tag_body).getView();
	}

	/**
	 * listFiles returns null while the uploaded folder doesn't exist, which counts here as no
	 * drafts.
	 */
	private static File[] drafts() {
		File[] dirs = new File(ImageUtils.getMjjUploadDataFileDir(ApplicationEx.getInstance()), "uploaded").listFiles();
		return dirs == null ? new File[0] : dirs;
	}

	private static void service(Intent intent) {
		// Creates the service and calls onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(MJJUploadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void twoPicturesWithATagAreUploadedAndShownOnTheWall() {
		Robolectric.buildActivity(MJJHomeActivity.class).setup().get().findViewById(R.id.iv_camera).performClick();
		Activity picker = TestApp.followNext();
		GridView gv = (GridView) picker.findViewById(R.id.gridview);
		// Checks the items at positions 1 and 2, not position 0.
		for (int i = 1; i <= 2; i++) {
			gv.getAdapter().getView(i, null, gv).findViewById(R.id.iv_check).performClick();
		}
		picker.findViewById(R.id.btn_right).performClick();
		// Confirms the next step in the flow without changing anything there.
		TestApp.followNext().findViewById(R.id.btn_right).performClick();
		Activity editor = TestApp.followNext();
		assertTrue(editor instanceof MJJPhotosUploading);
		AdapterView<?> filters = (AdapterView<?>) editor.findViewById(R.id.filters);
		// Selects the filter at position 3 with id 3.
		filters.performItemClick(null, 3, 3);
		// The adapter records the selection later, so the test waits until it reports 3.
		assertTrue(TestApp.runUntil(() -> ((FilterHelper.FilterAdapter) filters.getAdapter()).getSelect() == 3));

		editor.findViewById(R.id.mjj_tag_btn).performClick();
		// Opens the tag menu and then the text tag page.
		editor.findViewById(R.id.message_tag_btn).performClick();
		((EditText) page(editor, R.id.tag_list).findViewById(R.id.et_content)).setText("短发");
		page(editor, R.id.tag_list).findViewById(R.id.btn_right).performClick();
		// Confirms the editor, which leads to the page with the upload message and commit button.
		editor.findViewById(R.id.btn_right).performClick();
		View upload = page(editor, R.id.mjj_upload_commit_button);
		((EditText) upload.findViewById(R.id.mjj_upload_messag_edit)).setText("新发型");
		upload.findViewById(R.id.mjj_upload_commit_button).performClick();
		// Runs the service that the commit started; without this, nothing is sent.
		service(shadowOf(editor.getApplication()).getNextStartedService());

		// A third post means exactly one new post was stored, holding both pictures.
		TestApp.runUntil(() -> backend.all("mjjPhoto").size() == 3);
		JSONObject post = backend.all("mjjPhoto").get(2);
		assertEquals("新发型", post.getString("photoMessage"));
		JSONArray pics = post.getJSONArray("photoIdList");
		assertEquals(2, pics.size());
		// The typed tag is stored in the first picture's contentList.
		assertEquals("短发", pics.getJSONObject(0).getJSONArray("contentList").getJSONObject(0).getString("content"));
		// Reuses the wall helper with this test's backend: the wall must show three posts, the
		// newest under the uploader's name.
		new PhotoWallTest().newestIs(backend, "王店长", 3);
	}

	@Test
	public void aTagRetypedWithATrailingSpaceStaysOneHistoryEntry() {
		Context app = ApplicationEx.getInstance();
		// The history already holds this tag; typing it again with a trailing space must leave the
		// history unchanged.
		SPUtils.putSharePre(app, "tag_message_history", "短发");
		ImageItem item = new ImageItem();
		// Writes an 8 by 8 bitmap through the app's own save helper and uses the returned path as
		// the picture.
		item.setMjjPath(ImageUtils.saveBitmapForMjj(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ""));
		ArrayList<ImageItem> list = new ArrayList<>();
		list.add(item);
		Activity editor = Robolectric.buildActivity(MJJPhotosUploading.class, new Intent().putParcelableArrayListExtra("mjjList", list)).setup().get();
		editor.findViewById(R.id.mjj_tag_btn).performClick();
		editor.findViewById(R.id.message_tag_btn).performClick();
		((EditText) page(editor, R.id.tag_list).findViewById(R.id.et_content)).setText("短发 ");
		page(editor, R.id.tag_list).findViewById(R.id.btn_right).performClick();
		assertEquals("短发", SPUtils.getSharePreStr(app, "tag_message_history"));
	}

	@Test
	public void aStoreTagKeepsItsStoreWhenThePictureIsLeftAgain() {
		Context app = ApplicationEx.getInstance();
		ArrayList<ImageItem> list = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			list.add(new ImageItem());
			list.get(i).setMjjPath(ImageUtils.saveBitmapForMjj(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ""));
		}
		// A store tag with id 2 and store id s9 at 0.1, 0.1 on the first picture.
		MJJTagBean store = new MJJTagBean();
		store.setTagId(2);
		store.setTagStoreId("s9");
		store.setTagText("中心店");
		store.setTagX("0.1");
		store.setTagY("0.1");
		list.get(0).getTagList().add(store);
		MJJPhotosUploading editor = Robolectric.buildActivity(MJJPhotosUploading.class, new Intent().putParcelableArrayListExtra("mjjList", list)).setup().get();
		// Waits until the editor has drawn the single tag view for picture 0.
		TestApp.runUntil(() -> editor.tag_image.getTagViewList() != null && editor.tag_image.getTagViewList().size() == 1);
		((AdapterView<?>) editor.findViewById(R.id.mjj_select_listview)).performItemClick(null, 1, 1);
		TestApp.runUntil(() -> editor.currentpicPosition == 1);
		assertEquals(2, editor.mjjList.get(0).getTagList().get(0).getTagId());
		// Reading the tags back must keep both the tag type and the store id.
		assertEquals("s9", editor.mjjList.get(0).getTagList().get(0).getTagStoreId());
	}

	@Test
	public void finishingWithoutAPictureShowsItsMessage() {
		// The picker opens for this flow with nothing selected.
		Intent intent = new Intent().putExtra("formjj", true);
		Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get().findViewById(R.id.btn_right).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no next screen may be started.
		assertNull(TestApp.nextStarted());
	}

	@Test
	public void refusedUploadIsKeptAndSentAgainFromTheDrafts() {
		Context app = ApplicationEx.getInstance();
		ImageItem item = new ImageItem();
		// Marks the picture as ready to upload, with the message that the drafts screen should
		// show later.
		item.setMjjCompletePath(ImageUtils.saveBitmapForMjj(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ""));
		item.setContent("草稿");
		ArrayList<ImageItem> list = new ArrayList<>();
		list.add(item);
		// With an empty user id, the server refuses the upload, so the service keeps it as a
		// draft.
		SPUtils.putSharePre(app, "userUsreid", "");
		service(new Intent(app, MJJUploadService.class).putParcelableArrayListExtra(MJJUploadService.PICLSIT, list));
		TestApp.runUntil(() -> drafts().length == 1);
		// Still only the two seeded posts.
		assertEquals(2, backend.all("mjjPhoto").size());

		// With the user restored, the draft can be sent again.
		SPUtils.putSharePre(app, "userUsreid", "boss01");
		MJJReUploadActivity screen = Robolectric.buildActivity(MJJReUploadActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.list_detial_work)).getRefreshableView();
		int first = rows.getHeaderViewsCount();
		// The first row after the header views is the draft.
		android.view.View row = rows.getAdapter().getView(first, null, rows);
		assertEquals("草稿", ((TextView) row.findViewById(R.id.item_content)).getText().toString());
		row.findViewById(R.id.item_reupload).performClick();
		// Sending again also goes through the upload service, which is run here as well.
		service(shadowOf(screen.getApplication()).getNextStartedService());
		TestApp.runUntil(() -> backend.all("mjjPhoto").size() == 3);
		assertEquals("草稿", backend.all("mjjPhoto").get(2).getString("photoMessage"));
		// A successful upload removes the draft.
		assertEquals(0, drafts().length);
	}

	@Test
	public void aPictureThatCannotBeCopiedIsUploadedFromWhereItIs() {
		Context app = ApplicationEx.getInstance();
		ImageItem item = new ImageItem();
		item.setMjjCompletePath(ImageUtils.saveBitmapForMjj(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ""));
		// A directory with the picture's file name in the upload folder keeps the picture from
		// being copied there.
		new File(ImageUtils.getMjjUploadImageFileDir(app), new File(item.getMjjCompletePath()).getName()).mkdirs();
		ArrayList<ImageItem> list = new ArrayList<>();
		list.add(item);
		service(new Intent(app, MJJUploadService.class).putParcelableArrayListExtra(MJJUploadService.PICLSIT, list));
		// Waits for either outcome so that a draft fails fast, then requires the post.
		TestApp.runUntil(() -> backend.all("mjjPhoto").size() == 3 || drafts().length == 1);
		assertEquals(3, backend.all("mjjPhoto").size());
	}
}
