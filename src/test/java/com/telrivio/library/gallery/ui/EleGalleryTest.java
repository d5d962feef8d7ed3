package com.telrivio.library.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/** The electronic gallery: its albums, an album's pictures, collecting one and finding it under my collection. */
@RunWith(RobolectricTestRunner.class)
public class EleGalleryTest {

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestApp.startBackend();
		backend.load("{\"coolAlbum\":[{\"id\":\"1\",\"title\":\"春季新款\",\"picFile\":\"\",\"picCount\":2,\"limitDate\":\"2030-12-31 00:00:00\","
				+ "\"pictureList\":[{\"address\":\"http://api.example/files/a.jpg\",\"name\":\"短发\"},"
				+ "{\"address\":\"http://api.example/files/b.jpg\",\"name\":\"卷发\"}]}]}");
		SPUtils.putSharePre(ApplicationEx.getInstance_2(), "userUsreid", "boss01");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void albumPictureIsCollectedAndListedUnderMyCollection() {
		EleGalleryUI gallery = Robolectric.buildActivity(EleGalleryUI.class).setup().get();
		ListView albums = (ListView) gallery.findViewById(R.id.lv_egall);
		TestApp.runUntil(() -> albums.getAdapter().getCount() == 1);
		TextView limit = (TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.tv_egall_limittime);
		assertEquals("有效期至：2030-12-31", limit.getText().toString());
		albums.performItemClick(null, 0, 0);
		Activity album = TestApp.followNext();
		assertTrue(album instanceof EleGalleryListUI);
		GridView pictures = (GridView) album.findViewById(R.id.gv_egall);
		TestApp.runUntil(() -> pictures.getAdapter().getCount() == 2);
		assertEquals("共2张", ((TextView) album.findViewById(R.id.tv_egall_count)).getText().toString());
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_egall_collect).performClick();
		TestApp.runUntil(() -> backend.all("photoCollection").size() == 1);
		assertEquals("http://api.example/files/b.jpg", backend.all("photoCollection").get(0).getString("address"));
		TestApp.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		gallery.findViewById(R.id.btn_right).performClick();
		Activity mine = TestApp.followNext();
		GridView collected = (GridView) mine.findViewById(R.id.gv_egall);
		TestApp.runUntil(() -> collected.getAdapter().getCount() == 1);
		assertEquals("我的收藏", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
	}
}
