package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

/** Settings: update check against the backend's version, cache clearing, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends HomeTestBase {

	@Test
	public void updateCheckCacheAndLogout() {
		Setting setting = open(main, Setting.class);
		assertEquals("1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
		setting.findViewById(R.id.rl_jcgx).performClick();
		assertEquals("目前已是最新版本", toast("目前已是最新版本"));
		setting.findViewById(R.id.tv_qchc).performClick();
		assertEquals("清除完成", toast("清除完成"));

		backend.first("account", "userId", "boss01").put("jpushRegId", "reg-1");
		setting.findViewById(R.id.btn_logout).performClick();
		assertTrue(TestApp.followNext() instanceof Login);
		assertFalse(SPUtils.getSharePreBoolean(setting, "autologin"));
		TestApp.runUntil(() -> "".equals(backend.first("account", "userId", "boss01").get("jpushRegId")));
		assertEquals("", backend.first("account", "userId", "boss01").get("jpushRegId"));
	}

	@Test
	public void newerVersionOffersUpdate() {
		backend.first("clientVersion", "clientType", "3").put("version", "1.1");
		backend.first("clientVersion", "clientType", "3").put("message", "修复若干问题");
		Setting setting = open(main, Setting.class);
		setting.findViewById(R.id.rl_jcgx).performClick();
		TestApp.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("修复若干问题", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
	}
}
