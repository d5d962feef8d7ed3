package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import kankan.wheel.widget.WheelView;

/** Opening hours: the branch's times load, a picked start time is stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class StoreTimeSetTest extends HomeTestBase {

	private static String text(TimeSetActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(TimeSetActivity a, int row, int hour, int minuteItem) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wv_hours)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.wv_mins)).setCurrentItem(minuteItem);
		d.findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void pickedTimeIsStoredAndShownAgain() {
		TimeSetActivity a = open(main, TimeSetActivity.class);
		TestApp.runUntil(() -> text(a, R.id.tv_start_time).length() > 0);
		assertEquals("09:00", text(a, R.id.tv_start_time));
		assertEquals("21:00", text(a, R.id.tv_off_time));
		assertEquals("30分钟", text(a, R.id.tv_interval_time));

		pick(a, R.id.ll_start_time, 22, 0);
		assertEquals("上班时间不能大于下班时间", toast("上班时间不能大于下班时间"));
		assertEquals("09:00", text(a, R.id.tv_start_time));
		pick(a, R.id.ll_start_time, 10, 1);
		assertEquals("10:30", text(a, R.id.tv_start_time));
		a.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(() -> "10:30:00".equals(backend.first("branch", "branchId", "1").get("startWorkTime")));
		assertEquals("10:30:00", backend.first("branch", "branchId", "1").get("startWorkTime"));
		assertEquals("21:00:00", backend.first("branch", "branchId", "1").get("endWorkTime"));

		TimeSetActivity again = open(main, TimeSetActivity.class);
		TestApp.runUntil(() -> "10:30".equals(text(again, R.id.tv_start_time)));
		assertEquals("10:30", text(again, R.id.tv_start_time));
	}
}
