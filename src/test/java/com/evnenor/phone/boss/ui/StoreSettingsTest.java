package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

import kankan.wheel.widget.WheelView;

/** Store settings: opening hours, banner type and red-packet rules, stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsTest extends HomeTestBase {

	private static void pick(TimeSetActivity a, int row, int hour, int minuteItem) {
		a.findViewById(row).performClick();
		Dialog d = dialog();
		((WheelView) d.findViewById(R.id.wv_hours)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.wv_mins)).setCurrentItem(minuteItem);
		d.findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void pickedOpeningTimeIsStoredAndShownAgain() {
		TimeSetActivity a = open(main, TimeSetActivity.class);
		assertTrue(shows(a, "09:00") && shows(a, "21:00") && shows(a, "30分钟"));
		pick(a, R.id.ll_start_time, 22, 0);
		assertEquals("上班时间不能大于下班时间", toast("上班时间不能大于下班时间"));
		assertEquals("09:00", text(a, R.id.tv_start_time));
		pick(a, R.id.ll_start_time, 10, 1);
		assertEquals("10:30", text(a, R.id.tv_start_time));
		a.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(() -> "10:30:00".equals(backend.first("branch", "branchId", "1").get("startWorkTime")));
		assertEquals("21:00:00", backend.first("branch", "branchId", "1").get("endWorkTime"));
		assertTrue(shows(open(main, TimeSetActivity.class), "10:30"));
	}

	@Test
	public void currentBannerTypeIsMarkedAndTappedOneStored() {
		backend.first("account", "userId", "boss01").put("bannerType", 1);
		BannerUI a = open(main, BannerUI.class);
		TestApp.runUntil(() -> ((TextView) a.findViewById(R.id.tv_2)).getCompoundDrawables()[2] != null);
		assertEquals(null, ((TextView) a.findViewById(R.id.tv_1)).getCompoundDrawables()[2]);
		a.findViewById(R.id.tv_4).performClick();
		assertEquals("修改设置成功", toast("修改设置成功"));
		assertEquals("3", backend.first("account", "userId", "boss01").get("bannerType"));
	}

	@Test
	public void redPacketTakerIsRequiredAndStored() {
		RedBagSetting a = open(main, RedBagSetting.class);
		a.findViewById(R.id.ll_select_zxs).performClick();
		assertTrue(shows(a, "造型师：陈静") && shows(a, "造型师：李明"));
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("指定提取人不能为空", toast("指定提取人不能为空"));
		((ListView) a.findViewById(R.id.lv_redbag)).performItemClick(null, 1, 1);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("提交数据成功", toast("提交数据成功"));
		assertEquals("1", backend.first("account", "userId", "boss01").get("redPacketsMode"));
		assertEquals("designer02", backend.first("account", "userId", "boss01").get("redPacketsHolder"));
		assertEquals(1, SPUtils.getSharePreInt(a, "choose_style"));
	}
}
