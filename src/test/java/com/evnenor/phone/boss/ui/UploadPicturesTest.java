package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Uploaded pictures: the boss's list from the backend, expired ones marked, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class UploadPicturesTest extends HomeTestBase {

	@Test
	public void listMarksExpiredAndDeletes() {
		Map<String, Object> old = new HashMap<>();
		old.put("mobileImgId", "2");
		old.put("userId", "boss01");
		old.put("key", "B7");
		old.put("addTime", "2024-04-01 09:00:00");
		old.put("expireStatus", "0");
		old.put("dateTime", "2024-05-01");
		backend.put("mobileImg", old);
		UploadPictures a = open(main, UploadPictures.class);
		TestApp.runUntil(() -> TestApp.visibleTexts(a).contains("A1"));
		assertTrue(TestApp.visibleTexts(a).containsAll(java.util.Arrays.asList("有效期至", "2024-06-01", "B7", "2024-05-01失效")));

		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_pictures)).getRefreshableView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		confirmDialog();
		assertEquals("删除图片成功", toast("删除图片成功"));
		assertEquals(1, backend.all("mobileImg").size());
		assertEquals("B7", backend.all("mobileImg").get(0).get("key"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		confirmDialog();
		TestApp.runUntil(() -> TestApp.visibleTexts(a).contains("暂无上传图片"));
		assertTrue(backend.all("mobileImg").isEmpty());
	}
}
