package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

/** Banner type: the boss's current type is marked, a tapped one is stored. */
@RunWith(RobolectricTestRunner.class)
public class BannerSettingTest extends HomeTestBase {

	private static boolean marked(BannerUI a, int id) {
		return ((TextView) a.findViewById(id)).getCompoundDrawables()[2] != null;
	}

	@Test
	public void currentTypeIsMarkedAndTappedOneStored() {
		backend.first("account", "userId", "boss01").put("bannerType", 1);
		BannerUI a = open(main, BannerUI.class);
		TestApp.runUntil(() -> marked(a, R.id.tv_2));
		assertTrue(marked(a, R.id.tv_2));
		a.findViewById(R.id.tv_4).performClick();
		assertEquals("修改设置成功", toast("修改设置成功"));
		assertEquals("3", backend.first("account", "userId", "boss01").get("bannerType"));
		assertTrue(a.isFinishing());
	}
}
