/*
 * Exercises the mall screens under Robolectric against a StubBackend holding the boss login from
 * MstoreTests. Most flows build or reach the confirm-order screen, either directly through
 * confirm() or from the goods page via the cart. They fill the contact phone through its dialog
 * and place the order, then check the stored order rows and the lists that show them. Tests that
 * leave a page mid-load hold the backend's monitor so the answers arrive only after the page is
 * destroyed.
 */
package com.telrivio.library.mstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
import com.telrivio.library.mstore.bean.ConfirmBean;

import backend.StubBackend;

/** The mall: its categories, goods into the cart and on to confirm order, the order placed, paying through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MstoreTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** Confirm order as the goods page's buy-now opens it: two of the 1000ml shampoo at 98. */
	private Activity confirm() {
		// The quantity 2 is the int argument, and 98 is the unit price, so the order totals 196.
		List<ConfirmBean> goods = new ArrayList<>();
		goods.add(new ConfirmBean("101", "", "丝滑洗发水", "1000ml", "1002", "98", "1", "容量", 2, "1"));
		Bundle b = new Bundle();
		b.putSerializable("conlist", (Serializable) goods);
		// These extras match what the goods page's buy-now passes to the confirm screen.
		b.putInt("type", 1);
		b.putBoolean("isShow", false);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreConfirmBillUI.class).putExtras(b);
		return Robolectric.buildActivity(MStoreConfirmBillUI.class, i).setup().get();
	}

	/**
	 * Without a contact phone the confirm screen refuses to buy (see
	 * emptyCartAndMissingContactShowTheirMessages), so order-placing tests call this first.
	 */
	private void contactPhone(Activity confirm) {
		confirm.findViewById(R.id.rl_confirm_bill_lianxi).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.et_cb_phonenum)).setText("13900000001");
		phone.findViewById(R.id.iv_cb_phonenum).performClick();
	}

	@Test
	public void contactPhoneStartingWith177IsTaken() {
		Activity confirm = confirm();
		confirm.findViewById(R.id.rl_confirm_bill_lianxi).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.et_cb_phonenum)).setText("17712345678");
		phone.findViewById(R.id.iv_cb_phonenum).performClick();
		assertTrue(TestApp.visibleTexts(confirm).contains("17712345678"));
	}

	@Test
	public void goodsAddedToTheCartShowInConfirmOrderWithTheirSum() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreGoodDetailsUI.class).putExtra("productId", "101").putExtra("productType", "1");
		Activity goods = Robolectric.buildActivity(MStoreGoodDetailsUI.class, i).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(goods).contains("丝滑洗发水")));
		goods.findViewById(R.id.iv_sp_joinshopcar).performClick();
		Dialog attrs = ShadowDialog.getLatestDialog();
		((ViewGroup) attrs.findViewById(R.id.flowlayout_sp)).getChildAt(1).performClick();
		// One press of add raises the quantity from 1 to 2, which gives 共2件 and 2 × 98 = ￥ 196.0
		// on the confirm screen.
		attrs.findViewById(R.id.tv_sp_numcolor_add).performClick();
		attrs.findViewById(R.id.iv_sp_numcolor_joinshopcar).performClick();
		assertTrue(TestApp.runUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast())));
		Activity cart = Robolectric.buildActivity(MStoreShopCarUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(cart).contains("容量:1000ml")));
		// Selects every cart row so the confirm button carries the goods through.
		cart.findViewById(R.id.ll_shopcar_quanxuan).performClick();
		cart.findViewById(R.id.tv_shopcar_confirm).performClick();
		Activity confirm = TestApp.followNext();
		assertTrue(confirm instanceof MStoreConfirmBillUI);
		assertTrue(TestApp.visibleTexts(confirm).contains("￥ 196.0"));
		assertTrue(TestApp.visibleTexts(confirm).contains("共2件"));
	}

	@Test
	public void goodsPageShowsItsGoodsAgainAfterItIsRecreated() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreGoodDetailsUI.class).putExtra("productId", "101").putExtra("productType", "1");
		org.robolectric.android.controller.ActivityController<MStoreGoodDetailsUI> goods = Robolectric.buildActivity(MStoreGoodDetailsUI.class, i).setup();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(goods.get()).contains("丝滑洗发水")));
		goods.get().findViewById(R.id.tv_gooddetails_details).performClick();
		// After recreation the details tab must show its parameters heading exactly once and still
		// load its text on a second click.
		goods.recreate();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(goods.get()).contains("丝滑洗发水")));
		assertEquals(1, java.util.Collections.frequency(TestApp.visibleTexts(goods.get()), "商品参数"));
		goods.get().findViewById(R.id.tv_gooddetails_details).performClick();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(goods.get()).contains("温和配方，每天可用")));
	}

	@Test
	public void goodsPageLeftBeforeItsTabsLoadStaysQuiet() throws Exception {
		// Product 301 has no attributes; the same product data is reused by the pictures test.
		backend.load("{\"product\":[{\"productId\":\"301\",\"productName\":\"多图梳\",\"productType\":\"1\",\"productPrice\":\"10\",\"attributeList\":[]}]}");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreGoodDetailsUI.class).putExtra("productId", "301").putExtra("productType", "1");
		android.view.View details, reviews;
		synchronized (backend) { // the answers wait until the page is left
			org.robolectric.android.controller.ActivityController<MStoreGoodDetailsUI> page = Robolectric.buildActivity(MStoreGoodDetailsUI.class, i).setup();
			page.get().findViewById(R.id.tv_gooddetails_details).performClick();
			page.get().findViewById(R.id.tv_gooddetails_commend).performClick();
			// Runs the fragment transactions now so the two tabs' progress views exist to be
			// looked up.
			page.get().getSupportFragmentManager().executePendingTransactions();
			details = page.get().findViewById(R.id.details_progress);
			reviews = page.get().findViewById(R.id.base_progress);
			page.pause().stop().destroy();
		}
		Dialog loading = ShadowDialog.getLatestDialog();
		// After the answers arrive, the loading dialog must be closed and both progress views
		// gone, even though the page no longer exists.
		assertTrue(TestApp.runUntil(() -> !loading.isShowing() && details.getVisibility() == android.view.View.GONE && reviews.getVisibility() == android.view.View.GONE));
	}

	@Test
	public void goodsPicturesStartAtTheFirstAndCountOneByOne() throws Exception {
		// One main picture and two detail pictures, so the counter has three to step through.
		backend.load("{\"product\":[{\"productId\":\"301\",\"productName\":\"多图梳\",\"productType\":\"1\",\"productPic\":\"http://img.example/a.jpg\","
				+ "\"detailPicture1\":\"http://img.example/b.jpg\",\"detailPicture2\":\"http://img.example/c.jpg\",\"productPrice\":\"10\",\"attributeList\":[]}]}");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreGoodDetailsUI.class).putExtra("productId", "301").putExtra("productType", "1");
		Activity goods = Robolectric.buildActivity(MStoreGoodDetailsUI.class, i).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(goods).contains("多图梳")));
		android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) goods.findViewById(R.id.vp_goodsdetails);
		// The first picture sits at pager position 1, and moving to position 2 shows the counter
		// starting with 2/.
		assertEquals(1, pictures.getCurrentItem());
		pictures.setCurrentItem(2, false);
		assertTrue(TestApp.visibleTexts(goods).contains("2/"));
	}

	@Test
	public void orderPlacedShowsInTheOrderListWithItsStatus() {
		Activity confirm = confirm();
		contactPhone(confirm);
		confirm.findViewById(R.id.iv_confirm_buy).performClick();
		Activity details = TestApp.followNext();
		assertTrue(details instanceof MStoreBillDetailsUI);
		// A newly placed order is stored with status 2, and the order list shows 待处理 exactly
		// twice.
		assertEquals(2, backend.first("order", "userId", "boss01").getIntValue("status"));
		Activity orders = Robolectric.buildActivity(MStoreBillUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(orders).contains("丝滑洗发水")));
		assertEquals(2, java.util.Collections.frequency(TestApp.visibleTexts(orders), "待处理"));
	}

	@Test
	public void pickupStoreAddressIsChangedOnTheStoreAddressScreen() {
		Activity confirm = confirm();
		confirm.findViewById(R.id.tv_confirm_bill_change).performClick();
		Intent change = TestApp.nextStarted();
		// Resolves the started intent to check it targets the address editor with flag 1.
		assertEquals(com.evnenor.phone.boss.ui.MDInfoEditAddress.class.getName(),
				confirm.getPackageManager().resolveActivity(change, 0).activityInfo.name);
		assertEquals(1, change.getIntExtra("flag", 0));
	}

	@Test
	public void alipayThroughTheStandInEndsUnpaid() {
		Activity confirm = confirm();
		contactPhone(confirm);
		confirm.findViewById(R.id.rl_confirm_bill_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_online).performClick();
		// Online payment is chosen in the dialog before buying, which leads to the pay screen
		// rather than straight to details.
		confirm.findViewById(R.id.iv_confirm_buy).performClick();
		Activity pay = TestApp.followNext();
		pay.findViewById(R.id.ll_ps_zfb).performClick();
		pay.findViewById(R.id.tv_right).performClick();
		assertTrue(TestApp.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		// After the failed payment, the order stays at status 0 and the app moves on to the order
		// details.
		assertEquals(0, backend.first("order", "userId", "boss01").getIntValue("status"));
		assertTrue(TestApp.followNext() instanceof MStoreBillDetailsUI);
	}

	@Test
	public void memberCardsForAnOrderAreTheGroupCardsAndThePickupStoresCards() throws Exception {
		// Pickup branch is 2. C01 (cardType 0) is expected even from branch 1, C21 (cardType 1)
		// because it is at branch 2, and C11 (cardType 1 at branch 1) must not be listed.
		backend.load("{\"card\":[{\"userId\":\"boss01\",\"cardNumber\":\"C21\",\"cardType\":\"1\",\"branchId\":\"2\",\"cardStatus\":1,\"isShopping\":1,\"amount\":\"100\",\"fee\":\"100\"},"
				+ "{\"userId\":\"boss01\",\"cardNumber\":\"C11\",\"cardType\":\"1\",\"branchId\":\"1\",\"cardStatus\":1,\"isShopping\":1,\"amount\":\"100\",\"fee\":\"100\"},"
				+ "{\"userId\":\"boss01\",\"cardNumber\":\"C01\",\"cardType\":\"0\",\"branchId\":\"1\",\"cardStatus\":1,\"isShopping\":1,\"amount\":\"100\",\"fee\":\"100\"}]}");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MStoreMemberCardUI.class).putExtra("pickupBranchId", "2").putExtra("allPrice", "98");
		Activity cards = Robolectric.buildActivity(MStoreMemberCardUI.class, i).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(cards).contains("NO.C01")));
		assertTrue(TestApp.visibleTexts(cards).contains("NO.C21"));
		assertFalse(TestApp.visibleTexts(cards).contains("NO.C11"));
	}

	@Test
	public void categoriesAreListed() {
		Activity sorts = Robolectric.buildActivity(NewMstoreCategoryUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(sorts).contains("洗护")));
	}

	@Test
	public void emptyCartAndMissingContactShowTheirMessages() {
		Activity cart = Robolectric.buildActivity(MStoreShopCarUI.class).setup().get();
		// An empty cart shows its message. Then buying without a contact phone gives a toast and
		// stores no order.
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(cart).contains("购物车为空")));
		Activity confirm = confirm();
		confirm.findViewById(R.id.iv_confirm_buy).performClick();
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.all("order").isEmpty());
	}
}
