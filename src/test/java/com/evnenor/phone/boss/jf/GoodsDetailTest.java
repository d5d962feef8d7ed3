/*
 * Opens GoodsDetailsActivity for a seeded product id and checks the fields it shows, the
 * parameters tab, the buy window that writes a jfCart row, and the disabled buttons on a product
 * out of stock.
 */
package com.evnenor.phone.boss.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import backend.StubBackend;

/** Goods detail: the product, its parameters, and the buy window that puts a colour into the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = JfTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * The product is passed in the productID extra.
	 */
	private GoodsDetailsActivity open(String productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("productID", productId);
		return Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void detailShowsTheGoodsAndItsParameters() {
		GoodsDetailsActivity detail = open("J101");
		assertTrue(JfTests.shows(detail, "真人发丝接发片"));
		assertTrue(TestApp.visibleTexts(detail).containsAll(Arrays.asList("￥128.0", "共销56件", "库存30件", "河南许昌", "100%真人发丝，可烫可染")));
		detail.findViewById(R.id.tv_goodsdetails_canshu).performClick();
		assertTrue(TestApp.visibleTexts(detail).containsAll(Arrays.asList("丝语", "50cm", "自然黑,棕色", "真发")));
	}

	@Test
	public void aColourChosenInTheBuyWindowGoesIntoTheCart() {
		GoodsDetailsActivity detail = open("J101");
		assertTrue(JfTests.shows(detail, "真人发丝接发片"));
		detail.findViewById(R.id.btn_joinin_car).performClick();
		PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = window.getContentView();
		// The window's content is measured and laid out by hand, exactly 480 pixels wide and at
		// most 800 tall, before its views are searched and clicked.
		pop.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		pop.layout(0, 0, 480, pop.getMeasuredHeight());
		pop.findViewById(R.id.pop_ok).performClick();
		// Confirming before a colour is picked is refused with a toast.
		assertEquals("亲，你还没有选择颜色哟~", TestApp.latestToast());
		TestApp.byText(pop, "棕色").performClick();
		pop.findViewById(R.id.pop_add).performClick();
		pop.findViewById(R.id.pop_ok).performClick();
		assertTrue(TestApp.runUntil(() -> "添加到购物车成功".equals(TestApp.latestToast())));
		// Picking 棕色 stores colorId "2", and one tap on pop_add gives an orderAmount of 2.
		assertEquals("2", backend.first("jfCart", "productInfoId", "J101").getString("colorId"));
		assertEquals(2, backend.first("jfCart", "productInfoId", "J101").getIntValue("orderAmount"));
	}

	@Test
	public void soldOutGoodsCannotBeBought() {
		// The seeded goods row is changed before the screen opens, so the screen loads J102 with a
		// storage of 0.
		backend.first("jfGoods", "productId", "J102").put("productStorage", 0);
		GoodsDetailsActivity detail = open("J102");
		assertTrue(JfTests.shows(detail, "暂时无货"));
		assertFalse(detail.findViewById(R.id.btn_buy_now).isEnabled());
		assertFalse(detail.findViewById(R.id.btn_joinin_car).isEnabled());
	}

}
