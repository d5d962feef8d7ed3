/*
 * Drives the cashier screens end to end under Robolectric against a StubBackend seeded with the
 * boss's login and member m1. Tests move between screens by clicking views and following started
 * intents. They wait on asynchronous loads with TestApp.runUntil and check results both in visible
 * text and in the backend's stored rows. The payment tests start from pendingBill, which loads
 * appointment 7 and opens its details. Tests that leave a screen mid-load hold the backend's
 * monitor while the screen is torn down.
 */
package com.telrivio.library.mstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.member.ui.FWXFUI;
import com.telrivio.library.mstore.MstoreTests;

import backend.StubBackend;

/** The cashier: a bill opened for a member, its checkout by cash, member card or WeChat code. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

	/**
	 * Appointment 7 is unpaid (status 2) with two services, 38 and 268, so its total is 38 + 268 =
	 * 306, shown as ￥306.00. Card C001 belongs to the same member, with a balance of 500.
	 */
	private static final String BILL = "{\"appointment\":[{\"appointmentId\":\"7\",\"bossUserId\":\"boss01\",\"userId\":\"m1\",\"userName\":\"张三\","
			+ "\"status\":2,\"payList\":[],\"serviceList\":["
			+ "{\"serialNumber\":\"7-1\",\"serviceId\":\"1\",\"designerUserId\":\"designer01\",\"serviceContent\":\"洗剪吹\",\"originalPrice\":\"38\",\"quantity\":1,\"projectPrice\":\"38\"},"
			+ "{\"serialNumber\":\"7-2\",\"serviceId\":\"2\",\"serviceContent\":\"烫发\",\"originalPrice\":\"268\",\"quantity\":1,\"projectPrice\":\"268\"}]}],"
			+ "\"card\":[{\"cardNumber\":\"C001\",\"userId\":\"m1\",\"type\":\"0\",\"cardType\":\"2\",\"cardStatus\":1,\"branchId\":\"1\",\"amount\":\"1000\",\"fee\":\"1000\","
			+ "\"balance\":\"500\",\"discount\":\"100\",\"hairdressingItemId\":\"0\"}]}";

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		// Must run first: it starts the backend and writes the boss's login values that the
		// screens read.
		backend = MstoreTests.start();
		// The payPassword 123456 is what memberCardPaysAfterItsPassword types into the password
		// dialog.
		backend.load("{\"member\":[{\"userId\":\"m1\",\"name\":\"张三\",\"nickName\":\"小张\",\"mobile\":\"13900000001\",\"branchId\":\"1\",\"payPassword\":\"123456\"}]}");
		// Tests add services straight into Bimp.BKList, a static list, so both lists are emptied
		// to keep one test's picks out of the next.
		Bimp.BKList.clear();
		Bimp.BKList2.clear();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private static ListView list(Activity a) {
		// The cashier, history and services screens all hold their rows in this pull-to-refresh
		// list, so this unwraps it to a plain ListView for counting and item clicks.
		return ((PullToRefreshListView) a.findViewById(R.id.ptrg_base)).getRefreshableView();
	}

	/**
	 * Goes cashier, then the add button, then the started bill screen, then its member tab. The
	 * controller goes out through holder[0] so callers can pause and resume the bill to make it
	 * re-read its selection.
	 */
	private KaiDanUI openBill(ActivityController<KaiDanUI>[] holder) {
		Activity cashier = Robolectric.buildActivity(BossShouYinUI.class).setup().get();
		cashier.findViewById(R.id.ib_boss_sy_add).performClick();
		holder[0] = Robolectric.buildActivity(KaiDanUI.class, TestApp.nextStarted()).setup();
		KaiDanUI bill = holder[0].get();
		bill.findViewById(R.id.ll_boss_kd_huiyuan).performClick();
		return bill;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void billOpenedForMemberWithTwoServicesTotalsRightAndIsStored() {
		// Java cannot create a generic array directly, so this raw array needs the unchecked
		// suppression on the method.
		ActivityController<KaiDanUI>[] c = new ActivityController[1];
		KaiDanUI bill = openBill(c);
		bill.findViewById(R.id.ll_boss_kd_huiyuan_search).performClick();
		MemberBean member = JSON.parseObject("{\"userId\":\"m1\",\"nickName\":\"小张\"}", MemberBean.class);
		// Hands the member back as if the search screen had returned it for the request that
		// search click started.
		shadowOf(bill).receiveResult(TestApp.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("bean", member));
		bill.findViewById(R.id.ll_boss_kd_add).performClick();
		Activity services = TestApp.followNext();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(services).contains("烫发")));
		// Positions 1 and 2 pick the two services, 洗剪吹 at 38 and 烫发 at 268.
		list(services).performItemClick(null, 1, 0);
		list(services).performItemClick(null, 2, 0);
		services.findViewById(R.id.tv_right).performClick();
		// The bill only shows the new picks after a pause and resume; then 38 + 268 gives ￥306.00.
		c[0].pause().resume();
		assertTrue(TestApp.visibleTexts(bill).contains("￥306.00"));
		bill.findViewById(R.id.iv_boss_kd_buy).performClick();
		Activity details = TestApp.followNext();
		assertTrue(details instanceof BossFuWuDetailsUI);
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(details).contains("￥306.00")));
		// The new appointment is found by member, since this test loads no bill of its own.
		JSONObject stored = backend.first("appointment", "userId", "m1");
		assertEquals(2, stored.getIntValue("status"));
		assertEquals("洗剪吹", stored.getJSONArray("serviceList").getJSONObject(0).getString("serviceContent"));
		// The stored price reads "268.0", not the "268" loaded into the backend.
		assertEquals("268.0", stored.getJSONArray("serviceList").getJSONObject(1).getString("projectPrice"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void editedPriceIsKeptWhenTheBillIsShownAgain() {
		ActivityController<KaiDanUI>[] c = new ActivityController[1];
		KaiDanUI bill = openBill(c);
		bill.findViewById(R.id.ll_boss_kd_huiyuan_search).performClick();
		shadowOf(bill).receiveResult(TestApp.nextStarted(), Activity.RESULT_OK,
				new Intent().putExtra("bean", JSON.parseObject("{\"userId\":\"m1\"}", MemberBean.class)));
		// Puts the service straight into the selection list, with no trip to the services screen.
		Bimp.BKList.add(JSON.parseObject("{\"serviceId\":\"1\",\"serviceContent\":\"洗剪吹\",\"price\":\"38\",\"discount\":\"38\",\"servicecount\":1}",
				com.telrivio.library.store.bean.StorePriceService.class));
		c[0].pause().resume();
		((EditText) bill.findViewById(R.id.et_item_kd_zhjg)).setText("30");
		// A second pause and resume re-reads the selection, and the edited price must survive it:
		// the stored projectPrice is "30", not the list's 38.
		c[0].pause().resume();
		bill.findViewById(R.id.iv_boss_kd_buy).performClick();
		assertTrue(TestApp.runUntil(() -> backend.first("appointment", "userId", "m1") != null));
		assertEquals("30", backend.first("appointment", "userId", "m1").getJSONArray("serviceList").getJSONObject(0).getString("projectPrice"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void memberBillWithoutMemberIsRefused() {
		KaiDanUI bill = openBill(new ActivityController[1]);
		Bimp.BKList.add(JSON.parseObject("{\"serviceId\":\"1\",\"serviceContent\":\"洗剪吹\",\"price\":\"38\",\"discount\":\"38\",\"servicecount\":1}",
				com.telrivio.library.store.bean.StorePriceService.class));
		bill.findViewById(R.id.iv_boss_kd_buy).performClick();
		// With no member chosen, the bill is refused with a toast and nothing reaches the backend.
		assertEquals("会员账号不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.all("appointment").isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void walkInBillTakesAPhoneStartingWith199() {
		KaiDanUI bill = openBill(new ActivityController[1]);
		bill.findViewById(R.id.ll_boss_kd_sanke).performClick();
		((EditText) bill.findViewById(R.id.et_boss_kdsn_phone)).setText("19912345678");
		Bimp.BKList.add(JSON.parseObject("{\"serviceId\":\"1\",\"serviceContent\":\"洗剪吹\",\"price\":\"38\",\"discount\":\"38\",\"servicecount\":1}",
				com.telrivio.library.store.bean.StorePriceService.class));
		bill.findViewById(R.id.iv_boss_kd_buy).performClick();
		assertTrue(TestApp.runUntil(() -> backend.first("appointment", "userTelephone", "19912345678") != null));
	}

	@Test
	public void emptyCashierListLeftBeforeItLoadsStaysQuiet() {
		// The message view is kept so its text can be checked after its activity is destroyed.
		View message;
		synchronized (backend) { // the answer waits until the list is left
			ActivityController<BossShouYinUI> cashier = Robolectric.buildActivity(BossShouYinUI.class).setup();
			message = cashier.get().findViewById(R.id.view_base_netmessage);
			cashier.pause().stop().destroy();
		}
		// The empty-list text must still appear once the held answer arrives, even though the
		// cashier was already destroyed.
		assertTrue(TestApp.runUntil(() -> TestApp.byText(message, "暂无客户服务") != null));
	}

	private Activity pendingBill() throws Exception {
		backend.load(BILL);
		Activity cashier = Robolectric.buildActivity(BossShouYinUI.class).setup().get();
		// Waits for more than two list rows before clicking position 1, which opens appointment 7.
		assertTrue(TestApp.runUntil(() -> list(cashier).getCount() > 2));
		list(cashier).performItemClick(null, 1, 0);
		Activity details = TestApp.followNext();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(details).contains("￥306.00")));
		return details;
	}

	@Test
	public void cashSettlesTheBillShownInTheMembersHistoryAndTheDoneList() throws Exception {
		Activity details = pendingBill();
		details.findViewById(R.id.ll_boss_fwdetails_xj).performClick();
		details.findViewById(R.id.iv_boss_fwdetails_okpay).performClick();
		// Cash settles at once, so the details screen finishes without any further dialog.
		assertTrue(TestApp.runUntil(details::isFinishing));
		JSONObject bill = backend.first("appointment", "appointmentId", "7");
		// Status moves from 2 to 3, and the single payment is type 6 for the full 306.00.
		assertEquals(3, bill.getIntValue("status"));
		assertEquals(6, bill.getJSONArray("payList").getJSONObject(0).getIntValue("paymentsType"));
		assertEquals("306.00", bill.getJSONArray("payList").getJSONObject(0).getString("payments"));
		Activity history = history();
		assertTrue(TestApp.visibleTexts(history).contains("示范美发店"));
		// At least one history row must show a date-time as yyyy-MM-dd HH:mm:ss.
		assertTrue(TestApp.visibleTexts(history).stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));
		list(history).performItemClick(null, 1, 0);
		Activity detail = TestApp.followNext();
		assertTrue(TestApp.visibleTexts(detail).containsAll(java.util.Arrays.asList("现金支付  306.00元", "示范美发店", "李明")));
		Activity cashier = Robolectric.buildActivity(BossShouYinUI.class).setup().get();
		// The switch button turns the cashier to its settled list, where the member now appears.
		cashier.findViewById(R.id.ib_boss_sy_switch).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(cashier).contains("会员：张三")));
	}

	private Activity history() {
		Activity history = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), FWXFUI.class).putExtra("userId", "m1"));
		assertTrue(TestApp.runUntil(() -> list(history).getCount() > 2));
		return history;
	}

	@Test
	public void billPaidByCardThenCashShowsTheCardInItsDetails() throws Exception {
		// A settled bill split as 200 by card C001 (paymentsType 4) plus 106 in cash (paymentsType
		// 6), for 306 in all.
		backend.load("{\"appointment\":[{\"appointmentId\":\"8\",\"userId\":\"m1\",\"status\":3,\"payList\":[{\"paymentsType\":4,\"type\":0,"
				+ "\"cardNumber\":\"C001\",\"realIncome\":\"200\"},{\"paymentsType\":6,\"type\":2,\"realIncome\":\"106\"}]}]}");
		list(history()).performItemClick(null, 1, 0);
		assertTrue(TestApp.visibleTexts(TestApp.followNext()).contains("储值卡卡号：C001"));
	}

	@Test
	public void memberCardPaysAfterItsPassword() throws Exception {
		// C002 is a count card with 3 uses left for service 1, the 38 service on bill 7.
		backend.load("{\"card\":[{\"cardNumber\":\"C002\",\"userId\":\"m1\",\"type\":\"1\",\"cardStatus\":1,\"remainingNumber\":\"3\",\"serviceId\":\"1\"}]}");
		Activity details = pendingBill();
		// With no payment tab clicked first, okpay opens the member-card screen instead of
		// settling.
		details.findViewById(R.id.iv_boss_fwdetails_okpay).performClick();
		Activity cards = TestApp.followNext();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(cards).contains("NO.C001")));
		cards.findViewById(R.id.iv_boss_membercard_okpay).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.et_password)).setText("123456");
		password.findViewById(R.id.iv_password_ok).performClick();
		assertTrue(TestApp.runUntil(cards::isFinishing));
		assertEquals("结账成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, backend.first("appointment", "appointmentId", "7").getIntValue("status"));
		// The count card covers the 38 service, so only 268 comes off C001's stored value: 500 -
		// 268 = 232.00.
		assertEquals("232.00", backend.first("card", "cardNumber", "C001").getString("balance"));
		assertTrue(TestApp.visibleTexts(history()).contains("计次卡支付\n储值卡支付268.00元"));
	}

	@Test
	public void weChatShowsItsCodeAndTheBillStaysUnpaid() throws Exception {
		Activity details = pendingBill();
		// WeChat only shows a pay code, so the bill must keep status 2 afterwards.
		details.findViewById(R.id.ll_boss_fwdetails_wx).performClick();
		details.findViewById(R.id.iv_boss_fwdetails_okpay).performClick();
		View code = details.findViewById(R.id.rl_fuwudetails_code);
		assertTrue(TestApp.runUntil(() -> code.getVisibility() == View.VISIBLE));
		assertEquals(2, backend.first("appointment", "appointmentId", "7").getIntValue("status"));
	}
}
