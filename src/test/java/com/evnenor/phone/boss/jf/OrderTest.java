/*
 * Tests ordering from the buy screen through to the stored order. buyNow opens the buy screen with
 * the extras the buy window passes, and placeOrder seeds a default address, confirms the buy
 * screen and follows it to the bill detail. The tests then check the stored order and stock, the
 * bill list tabs, cancelling with its stock return, the decimal total, a recycled list row and the
 * need for an address. Each test gets a fresh backend from JfTests.start, which tearDown stops.
 */
package com.evnenor.phone.boss.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import backend.StubBackend;

/** Orders: one placed from the buy screen, listed under its state, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = JfTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/** The buy screen as the buy window opens it: two pieces of J101 in natural black. */
	private Activity buyNow() {
		// The extras keep their own types: price as float, amount as a String, and storage and the
		// color and length ids as ints. The total shown is price times amount, 128 × 2 = 256.0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyNowActivcity.class).putExtra("from_where", 1)
				.putExtra("product_id", "J101").putExtra("product_name", "真人发丝接发片").putExtra("product_color", "自然黑")
				.putExtra("product_price", 128f).putExtra("product_num", "2").putExtra("product_storage", 30)
				.putExtra("product_colorid", 1).putExtra("product_lengthid", 11);
		return Robolectric.buildActivity(BuyNowActivcity.class, intent).setup().get();
	}

	private Activity placeOrder() {
		// Address id 1 with def 1 is the default, so the buy screen shows it as "收货人：张三" without a
		// choice being made.
		JfTests.address(backend, 1, "张三", 1);
		Activity buy = buyNow();
		assertTrue(JfTests.shows(buy, "收货人：张三"));
		assertTrue(TestApp.visibleTexts(buy).contains("￥ 256.0"));
		buy.findViewById(R.id.tv_buynow_confirm).performClick();
		// Confirming starts the bill detail activity; followNext launches it so the test can read
		// its state.
		Activity detail = TestApp.followNext();
		assertTrue(detail instanceof BillDetailActivity);
		return detail;
	}

	@Test
	public void placedOrderIsStoredAndListedAsPending() {
		Activity detail = placeOrder();
		assertTrue(JfTests.shows(detail, "订单状态：待处理"));
		JSONObject order = backend.first("jfOrder", "userId", "boss01");
		assertEquals(256.0, order.getDoubleValue("totalPrice"), 0.001);
		assertEquals("北京市 北京市 东城区-幸福路1号院", order.getString("address"));
		// The color's stock reads 18 after ordering two pieces, and the cancel test expects 20
		// once they come back.
		assertEquals("18", backend.first("jfGoods", "productId", "J101").getJSONArray("productColor").getJSONObject(0).getString("colorProductStorage"));

		Activity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
		assertTrue(JfTests.shows(bills, "等待处理"));
		// The new order is not under the awaiting-receipt tab; switching back must list it again.
		bills.findViewById(R.id.tv_daishouhuo).performClick();
		assertTrue(JfTests.shows(bills, "暂无订单"));
		bills.findViewById(R.id.tv_daifahuo).performClick();
		assertTrue(JfTests.shows(bills, "等待处理"));
	}

	@Test
	public void cancelledOrderGivesItsStockBack() {
		Activity detail = placeOrder();
		assertTrue(JfTests.shows(detail, "订单状态：待处理"));
		// Cancel first opens a confirmation dialog, and only its confirm button does the cancel,
		// after which the detail screen finishes.
		detail.findViewById(R.id.btn_billdetail_qxdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(detail::isFinishing));
		// A cancelled order is stored with status 5.
		assertEquals(5, backend.first("jfOrder", "userId", "boss01").getIntValue("status"));
		// The two pieces go back: 18 + 2 = 20.
		assertEquals("20", backend.first("jfGoods", "productId", "J101").getJSONArray("productColor").getJSONObject(0).getString("colorProductStorage"));
	}

	@Test
	public void decimalPriceTimesAmountIsExact() {
		// Same extras as buyNow except a price of 19.9 and an amount of 3, whose total must read
		// exactly "￥ 59.7".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyNowActivcity.class).putExtra("from_where", 1)
				.putExtra("product_id", "J101").putExtra("product_name", "真人发丝接发片").putExtra("product_color", "自然黑")
				.putExtra("product_price", 19.9f).putExtra("product_num", "3").putExtra("product_storage", 30)
				.putExtra("product_colorid", 1).putExtra("product_lengthid", 11);
		Activity buy = Robolectric.buildActivity(BuyNowActivcity.class, intent).setup().get();
		assertEquals("￥ 59.7", ((android.widget.TextView) buy.findViewById(R.id.tv_buynow_confirm_all_price)).getText().toString());
		assertTrue(TestApp.visibleTexts(buy).contains("￥ 59.7"));
	}

	@Test
	public void ownShippedOrderInARecycledRowKeepsItsReceiptButton() {
		// The boss's name is set to match order 2's buyer, so that order counts as the boss's own
		// and order 1 as someone else's.
		com.evnenor.phone.boss.ApplicationEx.getInstance().getBossInfo().setName("王店长");
		JfTests.load(backend, "{'jfOrder':[{'orderId':'1','userId':'boss01','name':'李明','status':3,'products':[{'productName':'发片'}]},"
				+ "{'orderId':'2','userId':'boss01','name':'王店长','status':3,'products':[{'productName':'发片'}]}]}");
		Activity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
		assertTrue(JfTests.shows(bills, "购买者：李明"));
		android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) bills.findViewById(R.id.ptrg_bill_all)).getRefreshableView();
		// getView(2, null) builds a fresh row, which is then passed as the convertView for
		// position 1. This redraws the own order's row in a recycled view, and the checks require
		// the receipt button shown and the buyer name hidden whatever the earlier row left.
		android.view.View own = rows.getAdapter().getView(1, rows.getAdapter().getView(2, null, rows), rows);
		assertEquals(android.view.View.VISIBLE, own.findViewById(R.id.btn_confirm_received).getVisibility());
		assertEquals(android.view.View.INVISIBLE, own.findViewById(R.id.tv_name).getVisibility());
	}

	@Test
	public void orderNeedsAnAddress() {
		Activity buy = buyNow();
		// With no address in the backend, opening the buy screen gives the set-address toast once
		// the address load returns.
		assertTrue(TestApp.runUntil(() -> "请设置收货地址".equals(TestApp.latestToast())));
		buy.findViewById(R.id.tv_buynow_confirm).performClick();
		// Confirming without an address gives a different toast, and no order record may be
		// written.
		assertEquals("请选择收货地址", TestApp.latestToast());
		assertTrue(backend.all("jfOrder").isEmpty());
	}
}
