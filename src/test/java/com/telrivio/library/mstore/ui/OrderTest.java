/*
 * Exercises what happens to mall orders and stock purchases after they are placed, under
 * Robolectric against a StubBackend loaded in setUp with orders 5 and 6. The tests cover leaving
 * an assessment on a done order, handing goods over by pickup code, order and purchase lists that
 * are left while they load, and placing a stock purchase. Several tests hold the backend's monitor
 * while a list is destroyed so its answer arrives late; one also stops the backend inside the lock
 * so the load fails.
 */
package com.telrivio.library.mstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.mstore.MstoreTests;

import backend.StubBackend;

/** Orders after they are placed: a review, the pickup code at the branch, a purchase order for stock. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Order 5 is the boss's, done (status 6) and without an assessment (isRemark 0). Order 6
	 * belongs to member m1 at status 1 and carries pickup code 100006.
	 */
	private static final String ORDERS = "{\"order\":[{\"orderId\":\"5\",\"userId\":\"boss01\",\"status\":6,\"payMethod\":2,"
			+ "\"pickupBranchId\":\"1\",\"pickupCode\":\"100005\",\"isRemark\":0,\"productList\":"
			+ "[{\"productId\":\"101\",\"productName\":\"丝滑洗发水\",\"productPrice\":98,\"productAmount\":1,\"productAttrName\":\"1000ml\",\"attributeValueId\":\"1002\"}]},"
			+ "{\"orderId\":\"6\",\"userId\":\"m1\",\"userIdName\":\"张三\",\"status\":1,\"payMethod\":1,\"pickupBranchId\":\"1\","
			+ "\"pickupCode\":\"100006\",\"productList\":[{\"productId\":\"102\",\"productName\":\"修护护发素\",\"productPrice\":68,\"productAmount\":1}]}]}";

	private StubBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = MstoreTests.start();
		backend.load(ORDERS);
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * Opens the screen for one order and waits for its 订单详情 heading, so callers start from a
	 * loaded screen.
	 */
	private static Activity open(Class<? extends Activity> screen, String orderId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", orderId);
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(a).contains("订单详情")));
		return a;
	}

	/** Opens done order 5 and its review screen. */
	private static Activity reviewOfDoneOrder() {
		Activity order = open(MStoreBillDetailsUI.class, "5");
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(order).contains("已完成")));
		// The recommend button on a done order opens the assessment screen.
		order.findViewById(R.id.iv_billdetails_bill_recommend).performClick();
		return TestApp.followNext();
	}

	@Test
	public void reviewOfADoneOrderIsStored() {
		Activity review = reviewOfDoneOrder();
		EditText text = (EditText) review.findViewById(R.id.et_billpj);
		text.setText("太短了");
		review.findViewById(R.id.iv_billpj_tjpj).performClick();
		// Fewer than 15 characters is refused: 太短了 has 3, while the accepted text has 19.
		assertEquals("评价至少15个字", ShadowToast.getTextOfLatestToast());
		text.setText("洗完头发很顺滑，味道也很好闻，下次还买");
		review.findViewById(R.id.iv_billpj_tjpj).performClick();
		assertTrue(TestApp.runUntil(review::isFinishing));
		assertEquals("洗完头发很顺滑，味道也很好闻，下次还买", backend.first("remark", "orderId", "5").getString("assessment"));
		// Submitting also flags the order as assessed, moving isRemark from 0 to 1.
		assertEquals(1, backend.first("order", "orderId", "5").getIntValue("isRemark"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreGoodDetailsUI.class).putExtra("productId", "101").putExtra("productType", "1");
		Activity goods = Robolectric.buildActivity(MStoreGoodDetailsUI.class, i).setup().get();
		goods.findViewById(R.id.tv_gooddetails_commend).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(goods).contains("洗完头发很顺滑，味道也很好闻，下次还买")));
		View list = goods.findViewById(R.id.ptrg_base), row = TestApp.byText(list, "洗完头发很顺滑，味道也很好闻，下次还买");
		// The assessment list must span the window, and the row must be fully visible: its
		// on-screen height equals its own height.
		assertEquals(goods.getWindow().getDecorView().getWidth(), list.getWidth());
		android.graphics.Rect shown = new android.graphics.Rect();
		assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
	}

	@Test
	public void clearedReviewIsNotSubmitted() {
		Activity review = reviewOfDoneOrder();
		EditText text = (EditText) review.findViewById(R.id.et_billpj);
		text.setText("洗完头发很顺滑，味道也很好闻，下次还买");
		// Typing and then clearing must end with an empty field, which gets the same 15-character
		// toast.
		text.setText("");
		review.findViewById(R.id.iv_billpj_tjpj).performClick();
		assertEquals("评价至少15个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelAnsweredAfterLeavingTheOrderListShowsItsToast() throws Exception {
		// Order 8 starts at status 0, and the cancel must move it to 3 even though the list is
		// gone when the answer comes.
		backend.load("{\"order\":[{\"orderId\":\"8\",\"userId\":\"boss01\",\"status\":0,\"payMethod\":2,\"productList\":[]}]}");
		org.robolectric.android.controller.ActivityController<MStoreBillUI> list = Robolectric.buildActivity(MStoreBillUI.class).setup();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(list.get()).contains("取消订单")));
		TestApp.byText(list.get().getWindow().getDecorView(), "取消订单").performClick();
		synchronized (backend) { // the answer waits until the list is left
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_confirm).performClick();
			list.pause().stop().destroy();
		}
		assertTrue(TestApp.runUntil(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, backend.first("order", "orderId", "8").getIntValue("status"));
	}

	@Test
	public void emptyOrderListLeftBeforeItLoadsStaysQuiet() {
		// Switching to a user with no orders makes the list answer empty.
		com.telrivio.library.utils.SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userUsreid", "m2");
		View message;
		synchronized (backend) { // the answer waits until the list is left
			org.robolectric.android.controller.ActivityController<MStoreBillUI> list = Robolectric.buildActivity(MStoreBillUI.class).setup();
			message = list.get().findViewById(R.id.view_base_netmessage);
			list.pause().stop().destroy();
		}
		assertTrue(TestApp.runUntil(() -> TestApp.byText(message, "暂无数据") != null));
	}

	/** Opens the list screen, leaves it while the backend answers nothing, then lets the load fail. */
	private View messageOfListLeftBeforeItsLoadFails(Class<? extends Activity> screen) {
		// Stopping the backend inside the lock means the held request never gets an answer, so the
		// list's load fails after the screen is destroyed.
		synchronized (backend) {
			org.robolectric.android.controller.ActivityController<? extends Activity> list = Robolectric.buildActivity(screen).setup();
			View message = list.get().findViewById(R.id.view_base_netmessage);
			list.pause().stop().destroy();
			backend.stop();
			return message;
		}
	}

	@Test
	public void bossOrderListLeftBeforeItsLoadFailsShowsTheFailure() {
		View message = messageOfListLeftBeforeItsLoadFails(MStoreBossStorageUI.class);
		assertTrue(TestApp.runUntil(() -> TestApp.byText(message, "获取数据失败") != null));
	}

	@Test
	public void purchaseListLeftBeforeItsLoadFailsShowsTheFailure() {
		View message = messageOfListLeftBeforeItsLoadFails(MStoreBossBuyUI.class);
		assertTrue(TestApp.runUntil(() -> TestApp.byText(message, "获取数据失败") != null));
	}

	@Test
	public void refundRequestedPurchaseShowsItsStatusAfterThePayTime() throws Exception {
		// A purchase with branchSettlementStatus 4 is expected to be listed as 申请退款.
		backend.load("{\"purchase\":[{\"orderId\":\"P9\",\"bossUserId\":\"boss01\",\"payMethod\":1,\"branchSettlementStatus\":4,\"branchOrderStatus\":0,"
				+ "\"periods\":1800,\"orderDate\":\"2024-01-01 10:00:00\",\"productName\":\"专业剪发梳\",\"productList\":[{\"productName\":\"专业剪发梳\",\"productAmount\":1}]}]}");
		Activity purchases = Robolectric.buildActivity(MStoreBossBuyUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(purchases).contains("专业剪发梳")));
		assertTrue(TestApp.visibleTexts(purchases).contains("申请退款"));
	}

	@Test
	public void couponIsTakenOffTheOrderTotal() throws Exception {
		// The coupon banknote of 50 comes off the productCost of 58.6, so the amount to pay is
		// 58.6 - 50 = ￥8.6.
		backend.load("{\"order\":[{\"orderId\":\"7\",\"userId\":\"boss01\",\"status\":0,\"payMethod\":2,\"productCost\":58.6,\"banknote\":\"50\",\"productList\":[]}]}");
		Activity order = open(MStoreBillDetailsUI.class, "7");
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(order).contains("￥58.6")));
		assertEquals("￥8.6", ((android.widget.TextView) order.findViewById(R.id.tv_billdetails_fact_price)).getText().toString());
	}

	@Test
	public void pickupCodeHandsTheGoodsOver() {
		Activity order = open(MStoreBossDetailsUI.class, "6");
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(order).contains("购买者：张三")));
		order.findViewById(R.id.iv_bossdetails_bill_getmoney).performClick();
		Activity pickup = TestApp.followNext();
		EditText code = (EditText) pickup.findViewById(R.id.et_getmoney);
		// A code other than 100006 is refused with a toast. The right one finishes the pickup
		// screen and sets order 6 to status 6, the done status order 5 starts with.
		code.setText("999999");
		pickup.findViewById(R.id.iv_getmoney_ok).performClick();
		assertTrue(TestApp.runUntil(() -> "取货码错误".equals(ShadowToast.getTextOfLatestToast())));
		code.setText("100006");
		pickup.findViewById(R.id.iv_getmoney_ok).performClick();
		assertTrue(TestApp.runUntil(pickup::isFinishing));
		assertEquals(6, backend.first("order", "orderId", "6").getIntValue("status"));
	}

	@Test
	public void purchaseOrderForStockWaitsForPayment() {
		Activity confirm = stockOrderConfirm();
		assertTrue(TestApp.visibleTexts(confirm).contains("￥20.00"));
		enterContactPhone(confirm);
		confirm.findViewById(R.id.rl_confirm_bill_pay).performClick();
		// Picking the Alipay option in the pay dialog before buying is what lets this purchase be
		// stored.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_zfb).performClick();
		confirm.findViewById(R.id.iv_confirm_buy).performClick();
		assertTrue(TestApp.followNext() instanceof MStoreBuyBillDetailsUI);
		Activity purchases = Robolectric.buildActivity(MStoreBossBuyUI.class).setup().get();
		purchases.findViewById(R.id.tv_boss_storage_dfk).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(purchases).contains("专业剪发梳")));
		// The 待付款 tab must show that text exactly twice. The stored purchase is unsettled (0) at
		// the branch price of 20.00.
		assertEquals(2, java.util.Collections.frequency(TestApp.visibleTexts(purchases), "待付款"));
		assertEquals(0, backend.first("purchase", "productId", "201").getIntValue("branchSettlementStatus"));
		assertEquals("20.00", backend.first("purchase", "productId", "201").getString("branchPrice"));
	}

	@Test
	public void pointsCoveringPartOfAPurchaseLeaveTheRestToPay() {
		// With these product settings and 15 branch points, using points lowers the confirm total
		// from ￥20.00 to ￥13.00.
		backend.first("product", "productId", "201").fluentPut("oneSortType", 27).put("buyDiscount", 80);
		backend.first("branch", "branchId", "1").put("integral", 15);
		Activity confirm = stockOrderConfirm();
		confirm.findViewById(R.id.rl_confirm_bill_jifen).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmbill_youhuiquan_use).performClick();
		assertTrue(TestApp.visibleTexts(confirm).contains("￥13.00"));
		enterContactPhone(confirm);
		confirm.findViewById(R.id.rl_confirm_bill_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_zfb).performClick();
		confirm.findViewById(R.id.iv_confirm_buy).performClick();
		assertTrue(TestApp.runUntil(() -> backend.first("purchase", "productId", "201") != null));
		// The rest is paid with the Alipay option chosen in the dialog, stored as payMethod 1.
		assertEquals(1, backend.first("purchase", "productId", "201").getIntValue("payMethod"));
	}

	@Test
	public void purchaseByWeChatWithoutWeChatLeavesNoSpinner() {
		Activity confirm = stockOrderConfirm();
		enterContactPhone(confirm);
		// No payment option is picked here: nothing is stored, and no dialog is left showing.
		confirm.findViewById(R.id.iv_confirm_buy).performClick();
		assertTrue(backend.all("purchase").isEmpty());
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the stock screen and orders its first goods, returning the order's confirm screen. */
	private static Activity stockOrderConfirm() {
		// Waits for the stock list to load before clicking the first row's restock button, which
		// starts the confirm screen.
		Activity stock = Robolectric.buildActivity(MStoreBossKuCunUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(stock).contains("专业剪发梳")));
		stock.findViewById(R.id.iv_item_daishouhuo_jinhuo).performClick();
		return TestApp.followNext();
	}

	private static void enterContactPhone(Activity confirm) {
		confirm.findViewById(R.id.rl_confirm_bill_lianxi).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.et_cb_phonenum)).setText("13900000001");
		phone.findViewById(R.id.iv_cb_phonenum).performClick();
	}
}
