/*
 * Checks the My tab of the logged-in main screen. tap() clicks a row, keeps the intent it started
 * and pauses and resumes the main screen as if the user came back, which makes the tab show the
 * boss's current name. The tests check the screen class each row opens, the invitation code, that
 * a name changed in memory shows after a resume, and the store and order screens, which are the
 * same activity class under two titles.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.mstore.ui.MStoreBillUI;

/** The My tab: the logged-in boss, the screens its rows open, and the store settings they lead to. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends HomeTestBase {

	/** Taps a row of the tab and returns the screen it asked for; the tab is resumed as on coming back. */
	private Intent tap(int id) {
		main.findViewById(id).performClick();
		// Taken before the pause and resume, so the intent returned is the one the click started.
		Intent next = TestApp.nextStarted();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// A condition that is already true lets queued work run once without waiting.
		TestApp.runUntil(() -> true);
		return next;
	}

	private static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	private boolean myTab() {
		main.findViewById(R.id.rb_my).performClick();
		// Both the boss's name and the store's name must appear; otherwise this returns false.
		return shows(main, "王店长") && shows(main, "示范美发店");
	}

	@Test
	public void showsBossAndOpensItsScreens() {
		assertTrue(myTab());
		assertEquals(MyInfoEdit.class.getName(), screen(tap(R.id.ib_bj)));
		assertEquals(Setting.class.getName(), screen(tap(R.id.rl_setting)));
		assertEquals(UploadPictures.class.getName(), screen(tap(R.id.rl_sctp)));
		assertEquals(MessageActivity.class.getName(), screen(tap(R.id.rl_xx)));
		RecommendActivity invite = (RecommendActivity) TestApp.start(tap(R.id.rl_recommend));
		assertEquals("INV001", text(invite, R.id.tv_recommend_number));
		ApplicationEx.getInstance().getBossInfo().setName("王老板");
		// The tap only serves to resume the tab, which then shows the name set on the cached boss
		// info.
		tap(R.id.rl_setting);
		assertTrue(shows(main, "王老板"));
	}

	@Test
	public void storeSettingsAndOrdersOpenTheirScreens() {
		myTab();
		// The store settings row and the order row further down open the same activity class, told
		// apart by their titles.
		StoreSettingActivity store = (StoreSettingActivity) TestApp.start(tap(R.id.rl_mdsz));
		assertEquals("门店设置", text(store, R.id.tv_title));
		int[] rows = {R.id.rl_mdxx, R.id.rl_mdsjsz, R.id.rl_mdpj, R.id.rl_bnsz};
		Class<?>[] screens = {MDInfo.class, TimeSetActivity.class, MDEvaluate.class, BannerUI.class};
		for (int i = 0; i < rows.length; i++) {
			store.findViewById(rows[i]).performClick();
			// rows and screens are paired by index: each store settings row must start the
			// matching class.
			assertEquals(screens[i].getName(), screen(TestApp.nextStarted()));
		}
		store.findViewById(R.id.rl_ffhb).performClick();
		// With the default red packet status the row only shows this toast.
		assertEquals("云澜平台暂时没有对门店销售成功发饰品进行红包奖励", toast("云澜平台暂时没有对门店销售成功发饰品进行红包奖励"));
		ApplicationEx.getInstance().getBossInfo().redPacketStatus = 1;
		// After redPacketStatus is set to 1, the same row opens the red packet settings instead.
		store.findViewById(R.id.rl_ffhb).performClick();
		assertEquals(RedBagSetting.class.getName(), screen(TestApp.nextStarted()));

		// The order screen reuses the store settings class and opens the bill screen from its row.
		StoreSettingActivity orders = (StoreSettingActivity) TestApp.start(tap(R.id.rl_ddgl));
		assertEquals("订单管理", text(orders, R.id.tv_title));
		orders.findViewById(R.id.rl_wddd).performClick();
		assertEquals(MStoreBillUI.class.getName(), screen(TestApp.nextStarted()));
	}
}
