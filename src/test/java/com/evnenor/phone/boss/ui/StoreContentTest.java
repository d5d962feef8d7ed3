package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The store's evaluations (list, detail read on opening, hiding one) and its uploaded pictures. */
@RunWith(RobolectricTestRunner.class)
public class StoreContentTest extends HomeTestBase {

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void evaluationListDetailAndHiding() {
		MDEvaluate list = open(main, MDEvaluate.class);
		assertTrue(shows(list, "张女士") && shows(list, "刘先生"));
		list(list, R.id.lv_evaluate).performItemClick(null, 1, 0);
		Intent open = TestApp.nextStarted();
		MDEvaluateDetail detail = (MDEvaluateDetail) TestApp.start(open);
		assertTrue(shows(detail, "剪得很满意，环境干净。"));
		assertEquals("点评李明", text(detail, R.id.tv_title));
		assertEquals(1, backend.first("remark", "remarkId", "1").get("BrowseStatus"));
		detail.findViewById(R.id.btn_right).performClick();
		confirmDialog();
		TestApp.runUntil(() -> "已屏蔽".equals(text(detail, R.id.btn_right)));
		assertEquals("1", backend.first("remark", "remarkId", "1").get("showStatus"));
		detail.findViewById(R.id.btn_left).performClick();
		answer(list, open, shadowOf(detail).getResultIntent());
		assertTrue(shows(list, "已屏蔽"));
	}

	@Test
	public void noEvaluationsSaysSo() {
		backend.all("remark").clear();
		assertTrue(shows(open(main, MDEvaluate.class), "暂无评价"));
	}

	@Test
	public void uploadedPicturesMarkExpiredAndDelete() {
		Map<String, Object> old = new HashMap<>();
		old.put("mobileImgId", "2");
		old.put("userId", "boss01");
		old.put("key", "B7");
		old.put("expireStatus", "0");
		old.put("dateTime", "2024-05-01");
		backend.put("mobileImg", old);
		UploadPictures a = open(main, UploadPictures.class);
		assertTrue(shows(a, "A1") && shows(a, "有效期至") && shows(a, "2024-06-01") && shows(a, "2024-05-01失效"));
		ListView lv = list(a, R.id.lv_pictures);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		confirmDialog();
		assertEquals("删除图片成功", toast("删除图片成功"));
		assertEquals("B7", backend.all("mobileImg").get(0).get("key"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		confirmDialog();
		assertTrue(shows(a, "暂无上传图片"));
		assertTrue(backend.all("mobileImg").isEmpty());
	}
}
