package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

/** Red-packet rules: a named taker is picked from the branch's designers and stored. */
@RunWith(RobolectricTestRunner.class)
public class RedBagSettingTest extends HomeTestBase {

	@Test
	public void namedTakerIsRequiredAndStored() {
		RedBagSetting a = open(main, RedBagSetting.class);
		a.findViewById(R.id.ll_select_zxs).performClick();
		TestApp.runUntil(() -> TestApp.visibleTexts(a).contains("造型师：陈静"));
		assertTrue(TestApp.visibleTexts(a).contains("造型师：李明"));
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("指定提取人不能为空", toast("指定提取人不能为空"));

		ListView list = (ListView) a.findViewById(R.id.lv_redbag);
		list.performItemClick(null, 1, 1);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("提交数据成功", toast("提交数据成功"));
		assertEquals("1", backend.first("account", "userId", "boss01").get("redPacketsMode"));
		assertEquals("designer02", backend.first("account", "userId", "boss01").get("redPacketsHolder"));
		assertEquals(1, SPUtils.getSharePreInt(a, "choose_style"));
		assertTrue(a.isFinishing());
	}
}
