/*
 * Drives the store screens from the home activity under Robolectric and checks both what each
 * screen shows and what the stub backend's rows hold afterwards. The backend and the main activity
 * come from HomeTestBase. A screen that opens another is followed by taking the next started
 * intent and starting it through TestApp. The child's result intent is then handed back to the
 * parent with answer, under the intent that started the child. Wheel dialogs are driven by setting
 * item indices and pressing their confirm view, and pull-to-refresh lists are reached through
 * their inner ListView.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.SPUtils;

import kankan.wheel.widget.WheelView;

/** The store: its info and address, opening hours, banner type, red-packet rules, evaluations and uploaded pictures. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends HomeTestBase {

	@Test
	public void nameAndAddressEditsAreStoredAndShown() {
		// Gives the branch a photo, because saving a branch with no photo is refused with a toast
		// (see storeWithoutPhotosIsRefused), which would stop the save below.
		backend.first("branch", "branchId", "1").put("photos", "http://img.example/p1.jpg");
		MDInfo info = open(main, MDInfo.class);
		assertTrue(shows(info, "示范美发店") && shows(info, "直营店") && shows(info, "北京市北京市朝阳区幸福路1号"));
		// The intent that opened the edit screen is kept so the edit screen's result can be
		// answered back to the info screen near the end.
		info.findViewById(R.id.btn_right).performClick();
		Intent editIntent = TestApp.nextStarted();
		MDInfoEdit edit = (MDInfoEdit) TestApp.start(editIntent);
		edit.findViewById(R.id.rl_name).performClick();
		Intent nameIntent = TestApp.nextStarted();
		EditActivity name = (EditActivity) TestApp.start(nameIntent);
		assertEquals("示范美发店", text(name, R.id.editText));
		setText(name, R.id.editText, "示范美发旗舰店");
		name.findViewById(R.id.btn_right).performClick();
		// The name screen's result goes back to the edit screen under nameIntent, the request it
		// answers, so the edit screen shows the new name.
		answer(edit, nameIntent, shadowOf(name).getResultIntent());
		edit.findViewById(R.id.rl_address).performClick();
		Intent addressIntent = TestApp.nextStarted();
		answer(edit, addressIntent, pickAddress((MDInfoEditAddress) TestApp.start(addressIntent)));
		assertTrue(shows(edit, "广东省深圳市南山区科技园8号"));
		edit.findViewById(R.id.btn_right).performClick();
		// Saving reaches the backend asynchronously, so the branch row is read only once the edit
		// screen has finished.
		TestApp.runUntil(edit::isFinishing);
		assertEquals("示范美发旗舰店", backend.first("branch", "branchId", "1").get("branchName"));
		assertEquals("广东省深圳市南山区科技园8号", backend.first("branch", "branchId", "1").get("address"));
		// Answering the info screen with the edit result is what makes it show the new name and
		// address without reopening.
		answer(info, editIntent, shadowOf(edit).getResultIntent());
		assertTrue(shows(info, "示范美发旗舰店") && shows(info, "广东省深圳市南山区科技园8号"));
	}

	@Test
	public void storeWithoutPhotosIsRefused() {
		MDInfo info = open(main, MDInfo.class);
		shows(info, "示范美发店");
		info.findViewById(R.id.btn_right).performClick();
		MDInfoEdit edit = follow();
		edit.findViewById(R.id.btn_right).performClick();
		// The seeded branch has no photo, so pressing save on the edit screen is refused.
		assertEquals("至少上传一张形象照片", toast("至少上传一张形象照片"));
	}

	/** Picks 广东省-深圳市-南山区 in the area picker (over assets/area_info.xml) and 科技园8号, and returns the answer. */
	private static Intent pickAddress(MDInfoEditAddress a) {
		// The picker starts on the branch's current area before anything is picked.
		assertEquals("北京市-北京市-朝阳区", text(a, R.id.tv_city));
		// Waits until the latest dialog is no longer showing, so that dialog() after the tap
		// returns the picker that the tap opens.
		TestApp.runUntil(() -> !dialog().isShowing());
		a.findViewById(R.id.tv_city).performClick();
		Dialog d = dialog();
		// The district wheel opens on item 2, the current district, before the three wheels are
		// moved; the indices 2, 1 and 1 follow the order of entries in assets/area_info.xml.
		assertEquals(2, ((WheelView) d.findViewById(R.id.wv_district)).getCurrentItem());
		((WheelView) d.findViewById(R.id.wv_province)).setCurrentItem(2);
		((WheelView) d.findViewById(R.id.wv_city)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.wv_district)).setCurrentItem(1);
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("广东省-深圳市-南山区", text(a, R.id.tv_city));
		setText(a, R.id.et_content, "科技园8号");
		a.findViewById(R.id.tv_right).performClick();
		return shadowOf(a).getResultIntent();
	}

	/**
	 * Opens the time dialog of one row and sets the hour wheel to item hour and the minute wheel
	 * to item minuteItem; for example, hour 10 and minute item 1 give "10:30", so minute items are
	 * half-hour steps and hour items equal the hour.
	 */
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
		// 22:00 as start time is after the 21:00 closing time, so it is refused and the start time
		// stays 09:00.
		pick(a, R.id.ll_start_time, 22, 0);
		assertEquals("上班时间不能大于下班时间", toast("上班时间不能大于下班时间"));
		assertEquals("09:00", text(a, R.id.tv_start_time));
		pick(a, R.id.ll_start_time, 10, 1);
		assertEquals("10:30", text(a, R.id.tv_start_time));
		a.findViewById(R.id.btn_right).performClick();
		// The save is asynchronous and the backend keeps seconds, so "10:30" is stored as
		// "10:30:00"; the closing time is saved unchanged.
		TestApp.runUntil(() -> "10:30:00".equals(backend.first("branch", "branchId", "1").get("startWorkTime")));
		assertEquals("21:00:00", backend.first("branch", "branchId", "1").get("endWorkTime"));
		// A freshly opened screen reads the new start time back from the backend.
		assertTrue(shows(open(main, TimeSetActivity.class), "10:30"));
	}

	@Test
	public void currentBannerTypeIsMarkedAndTappedOneStored() {
		// With bannerType 1 the mark appears on tv_2, and tapping tv_4 stores 3, so type n is the
		// row tv_(n+1).
		backend.first("account", "userId", "boss01").put("bannerType", 1);
		BannerUI a = open(main, BannerUI.class);
		// Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the
		// "current" mark.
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
		// Submitting before any taker is chosen is refused.
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("指定提取人不能为空", toast("指定提取人不能为空"));
		ListView list = (ListView) a.findViewById(R.id.lv_redbag);
		// Looks for the row whose name ends with the wanted designer, because the row order in the
		// list is not fixed by the test.
		int at = 0;
		while (!text(list.getChildAt(at), R.id.tv_name).endsWith("陈静")) {
			at++;
		}
		list.performItemClick(null, at, at);
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("提交数据成功", toast("提交数据成功"));
		// Mode "1" with the chosen designer's id as holder is what a submit stores; the same mode
		// is also kept in shared preferences under choose_style.
		assertEquals("1", backend.first("account", "userId", "boss01").get("redPacketsMode"));
		assertEquals("designer02", backend.first("account", "userId", "boss01").get("redPacketsHolder"));
		assertEquals(1, SPUtils.getSharePreInt(a, "choose_style"));
	}

	@Test
	public void savedRedPacketTakerIsKeptWhenConfirmedAgain() {
		// Presets both the preferences and the account row as a previous submit would have left
		// them, so the screen opens with the taker already chosen and a plain confirm must keep
		// it.
		SPUtils.putSharePre(main, "choose_style", 1);
		SPUtils.putSharePre(main, "choose_name", "designer02");
		backend.first("account", "userId", "boss01").put("redPacketsMode", "1");
		backend.first("account", "userId", "boss01").put("redPacketsHolder", "designer02");
		RedBagSetting a = open(main, RedBagSetting.class);
		assertTrue(shows(a, "造型师：陈静"));
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("提交数据成功", toast("提交数据成功"));
		assertEquals("1", backend.first("account", "userId", "boss01").get("redPacketsMode"));
		assertEquals("designer02", backend.first("account", "userId", "boss01").get("redPacketsHolder"));
	}

	/**
	 * PullToRefreshListView wraps the real ListView; item clicks and listeners live on
	 * getRefreshableView().
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void evaluationListDetailAndHiding() {
		MDEvaluate list = open(main, MDEvaluate.class);
		assertTrue(shows(list, "张女士") && shows(list, "刘先生"));
		// Position 1 is the first row, because position 0 of the refreshable view is taken by the
		// pull-to-refresh header.
		list(list, R.id.lv_evaluate).performItemClick(null, 1, 0);
		Intent open = TestApp.nextStarted();
		MDEvaluateDetail detail = (MDEvaluateDetail) TestApp.start(open);
		assertTrue(shows(detail, "剪得很满意，环境干净。"));
		assertEquals("点评李明", text(detail, R.id.tv_title));
		// Opening the detail alone marks the remark as browsed (BrowseStatus 1).
		assertEquals(1, backend.first("remark", "remarkId", "1").get("BrowseStatus"));
		detail.findViewById(R.id.btn_right).performClick();
		// Hiding asks for confirmation; once the backend answers, the button reads "已屏蔽" and
		// showStatus is "1".
		confirmDialog();
		TestApp.runUntil(() -> "已屏蔽".equals(text(detail, R.id.btn_right)));
		assertEquals("1", backend.first("remark", "remarkId", "1").get("showStatus"));
		detail.findViewById(R.id.btn_left).performClick();
		// Going back hands the detail's result to the list, which then marks that row hidden.
		answer(list, open, shadowOf(detail).getResultIntent());
		assertTrue(shows(list, "已屏蔽"));
	}

	@Test
	public void uploadedPicturesMarkExpiredAndDelete() throws Exception {
		// Adds an expired picture for boss01 beside the seeded valid one, so the list shows one
		// row with an expiry date and one marked as expired.
		backend.load("{\"mobileImg\":[{\"mobileImgId\":\"2\",\"userId\":\"boss01\",\"key\":\"B7\",\"expireStatus\":\"0\",\"dateTime\":\"2024-05-01\"}]}");
		UploadPictures a = open(main, UploadPictures.class);
		assertTrue(shows(a, "A1") && shows(a, "有效期至") && shows(a, "2024-06-01") && shows(a, "2024-05-01失效"));
		ListView lv = list(a, R.id.lv_pictures);
		// A long press on position 1, the first row, deletes the seeded picture and leaves only
		// B7; the second long press at position 1 then deletes B7, which has moved up into the
		// first row.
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
