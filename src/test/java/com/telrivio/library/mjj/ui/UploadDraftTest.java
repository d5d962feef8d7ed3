package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.mjj.utils.ShadowClientConnectionOperator;
import com.telrivio.library.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StubBackend;

/** An upload the server refuses is kept as a draft; the drafts screen lists it and sends it again. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.apache.http.impl.conn", shadows = ShadowClientConnectionOperator.class)
public class UploadDraftTest {

	private StubBackend backend;
	private final Context app = ApplicationEx.getInstance_2();

	@Before
	public void setUp() throws Exception {
		backend = MjjTestData.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private File[] drafts() {
		File[] dirs = new File(ImageUtils.getMjjUploadDataFileDir(app), "uploaded").listFiles();
		return dirs == null ? new File[0] : dirs;
	}

	private static void runService(Intent intent) {
		Robolectric.buildService(MJJUploadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void refusedUploadIsKeptAndSentAgainFromTheDrafts() {
		ImageItem item = new ImageItem();
		Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		item.setMjjCompletePath(ImageUtils.saveBitmapForMjj(app, picture, ""));
		item.setContent("草稿");
		ArrayList<ImageItem> list = new ArrayList<>();
		list.add(item);
		SPUtils.putSharePre(app, "userUsreid", "");
		runService(new Intent(app, MJJUploadService.class).putParcelableArrayListExtra(MJJUploadService.PICLSIT, list));
		TestApp.runUntil(() -> drafts().length == 1);
		assertEquals(2, backend.all("mjjPhoto").size());

		SPUtils.putSharePre(app, "userUsreid", "boss01");
		MJJReUploadActivity screen = Robolectric.buildActivity(MJJReUploadActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.list_detial_work)).getRefreshableView();
		int first = rows.getHeaderViewsCount();
		TextView content = (TextView) rows.getAdapter().getView(first, null, rows).findViewById(R.id.item_content);
		assertEquals("草稿", content.getText().toString());
		rows.getAdapter().getView(first, null, rows).findViewById(R.id.item_reupload).performClick();
		runService(shadowOf(screen.getApplication()).getNextStartedService());
		TestApp.runUntil(() -> backend.all("mjjPhoto").size() == 3);
		assertEquals("草稿", backend.all("mjjPhoto").get(2).getString("photoMessage"));
		TestApp.runUntil(() -> drafts().length == 0);
		assertEquals(0, drafts().length);
	}
}
