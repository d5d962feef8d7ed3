package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Store evaluations: the list, a detail (read on opening), hiding one. */
@RunWith(RobolectricTestRunner.class)
public class MDEvaluateTest extends HomeTestBase {

	@Test
	public void listDetailAndHide() {
		MDEvaluate list = open(main, MDEvaluate.class);
		TestApp.runUntil(() -> TestApp.visibleTexts(list).contains("张女士"));
		assertTrue(TestApp.visibleTexts(list).contains("刘先生"));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_evaluate)).getRefreshableView();
		lv.performItemClick(null, 1, 0);
		Intent open = TestApp.nextStarted();
		assertEquals(1, open.getIntExtra("remarkId", 0));
		MDEvaluateDetail detail = (MDEvaluateDetail) TestApp.start(open);
		TestApp.runUntil(() -> TestApp.visibleTexts(detail).contains("剪得很满意，环境干净。"));
		assertEquals("点评李明", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1, backend.first("remark", "remarkId", "1").get("BrowseStatus"));

		detail.findViewById(R.id.btn_right).performClick();
		confirmDialog();
		Button hide = (Button) detail.findViewById(R.id.btn_right);
		TestApp.runUntil(() -> "已屏蔽".equals(hide.getText().toString()));
		assertEquals("1", backend.first("remark", "remarkId", "1").get("showStatus"));
		detail.findViewById(R.id.btn_left).performClick();
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		TestApp.runUntil(() -> TestApp.visibleTexts(list).contains("已屏蔽"));
		assertTrue(TestApp.visibleTexts(list).contains("已屏蔽"));
	}

	@Test
	public void emptyListSaysSo() {
		backend.all("remark").clear();
		MDEvaluate list = open(main, MDEvaluate.class);
		TestApp.runUntil(() -> TestApp.visibleTexts(list).contains("暂无评价"));
		assertTrue(TestApp.visibleTexts(list).contains("暂无评价"));
	}
}
