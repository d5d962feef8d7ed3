/*
 * Runs the cart, checkout and invoice screens on two seeded jfCart rows: J101 with 2 units and
 * J102 with 1, both colour 1. Totals are read from the total label after row picks, and stock and
 * invoice checks are read from toasts.
 */
package com.evnenor.phone.boss.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import backend.StubBackend;

/** Cart and buy: two cart rows, their sum, the checkout, and the invoice the order may ask for. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = JfTests.start();
		JfTests.load(backend, "{'jfCart':[{'id':1,'userId':'boss01','productInfoId':'J101','colorId':1,'orderAmount':2},"
				+ "{'id':2,'userId':'boss01','productInfoId':'J102','colorId':1,'orderAmount':1}]}");
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cartOfTwoItemsSumsAndChecksOut() {
		Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		assertTrue(JfTests.shows(cart, "蓬松假发顶"));
		assertTrue(TestApp.visibleTexts(cart).contains("真人发丝接发片"));
		cart.findViewById(R.id.ll_shop_car_selectall).performClick();
		// With J101 at 128.0, as GoodsDetailTest shows, 2 × 128.0 is 256.0, which leaves 368.0 for
		// the single J102.
		assertEquals("624.0", text(cart, R.id.tv_shop_car_totalmoney));
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		Activity buy = TestApp.followNext();
		assertTrue(buy instanceof BuyNowActivcity);
		assertEquals("￥ 624.0", text(buy, R.id.tv_buynow_confirm_all_price));
	}

	@Test
	public void rowsCountOnlyWhenPickedAndCheckoutNeedsOne() {
		Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		assertTrue(JfTests.shows(cart, "蓬松假发顶"));
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		assertEquals("请选择商品", TestApp.latestToast());
		// The first "+" belongs to the J101 row, which raises it from 2 to 3 units. That row is
		// not picked yet, so the total stays 0.0.
		TestApp.byText(cart.getWindow().getDecorView(), "+").performClick();
		assertEquals("0.0", text(cart, R.id.tv_shop_car_totalmoney));
		cart.findViewById(R.id.iv_item_shopcar).performClick();
		// Picking the first row gives 3 × 128.0 = 384.0.
		assertEquals("384.0", text(cart, R.id.tv_shop_car_totalmoney));
	}

	@Test
	public void deletedRowLeavesTheBackend() {
		Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		assertTrue(JfTests.shows(cart, "蓬松假发顶"));
		// The first delete icon removes the J101 row, whose name then disappears from the list.
		cart.findViewById(R.id.iv_item_shopcar_delete).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(() -> backend.all("jfCart").size() == 1));
		assertTrue(TestApp.runUntil(() -> !TestApp.visibleTexts(cart).contains("真人发丝接发片")));
	}

	@Test
	public void rowWhoseColourIsGoneCannotBeBought() {
		// The seeded rows are cleared, so only a row with colour 9 is left.
		backend.all("jfCart").clear();
		JfTests.load(backend, "{'jfCart':[{'id':3,'userId':'boss01','productInfoId':'J101','colorId':9,'orderAmount':1}]}");
		Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		assertTrue(JfTests.shows(cart, "对不起，您所选择的商品已无货"));
		cart.findViewById(R.id.ll_shop_car_selectall).performClick();
		cart.findViewById(R.id.tv_shop_car_ok).performClick();
		assertEquals("存在库存为0的商品，暂无法购买，请删除后重试!", TestApp.latestToast());
	}

	@Test
	public void invoiceNeedsATitle() {
		Activity invoice = Robolectric.buildActivity(FapiaoActivity.class).setup().get();
		// Asking for an invoice and finishing with no title is refused.
		invoice.findViewById(R.id.tv_fapiao_yes).performClick();
		invoice.findViewById(R.id.btn_fapiao_done).performClick();
		assertEquals("发票抬头不能为空", TestApp.latestToast());
	}
}
