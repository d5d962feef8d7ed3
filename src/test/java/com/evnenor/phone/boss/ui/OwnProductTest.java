/*
 * Checks the mall's own products against a backend started by MstoreTests: a product's commission
 * form stores its percentages and coupon flag, an out-of-range commission is refused, and the sale
 * policy is saved and read back. Each commission test reaches the form through
 * settingOfFirstProduct. That helper waits for the product list to load, taps the first 提成设置 it
 * finds and returns the screen started next. The asserts read product "101" from the backend, so
 * they expect the list's first product to be that record.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.mstore.MstoreTests;

import backend.StubBackend;

/** Own products: the list of the mall's own goods, their commission and the sale policy. */
@RunWith(RobolectricTestRunner.class)
public class OwnProductTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MstoreTests.start();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * Waiting for 丝滑洗发水 first matters, because 提成设置 exists only once the list rows are built.
	 */
	private Activity settingOfFirstProduct() {
		Activity list = Robolectric.buildActivity(OwnProductActivity.class).setup().get();
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(list).contains("丝滑洗发水")));
		TestApp.byText(list.getWindow().getDecorView(), "提成设置").performClick();
		return TestApp.followNext();
	}

	@Test
	public void commissionOfAProductIsStored() {
		Activity setting = settingOfFirstProduct();
		assertTrue(setting instanceof OwnProductSettingActivity);
		((EditText) setting.findViewById(R.id.et_designer_percent)).setText("15");
		((EditText) setting.findViewById(R.id.et_assent_percent)).setText("5");
		// Tapping the coupon row is what makes the stored isCoupon "1" below.
		setting.findViewById(R.id.ll_sale_yhq).performClick();
		setting.findViewById(R.id.tv_right).performClick();
		assertTrue(TestApp.runUntil(setting::isFinishing));
		// The toast is read only after the form finishes, because the save completes
		// asynchronously.
		assertEquals("设置提成比例成功", ShadowToast.getTextOfLatestToast());
		assertEquals("15", backend.first("product", "productId", "101").getString("designerFormula"));
		assertEquals("1", backend.first("product", "productId", "101").getString("isCoupon"));
	}

	@Test
	public void commissionOutOfRangeIsRefused() {
		Activity setting = settingOfFirstProduct();
		((EditText) setting.findViewById(R.id.et_designer_percent)).setText("120");
		setting.findViewById(R.id.tv_right).performClick();
		assertEquals("造型师折扣比例范围在0-100之间", ShadowToast.getTextOfLatestToast());
		// The designerFormula stays empty, which shows the range check stops the save before any
		// request. For example, "120" is over 100, so the range message appears.
		assertEquals("", backend.first("product", "productId", "101").getString("designerFormula"));
	}

	@Test
	public void salePolicyIsStoredAndShownAgain() {
		Activity sale = Robolectric.buildActivity(OwnSaleActivity.class).setup().get();
		((EditText) sale.findViewById(R.id.et_sale_percent)).setText("90");
		((EditText) sale.findViewById(R.id.et_money)).setText("100");
		((EditText) sale.findViewById(R.id.et_day)).setText("30");
		sale.findViewById(R.id.iv_sale_confirm).performClick();
		assertTrue(TestApp.runUntil(sale::isFinishing));
		// A fresh instance proves the values come from the backend and not from the first screen's
		// fields.
		Activity again = Robolectric.buildActivity(OwnSaleActivity.class).setup().get();
		EditText day = (EditText) again.findViewById(R.id.et_day);
		// The saved policy loads asynchronously, so et_day is polled before et_sale_percent is
		// read.
		assertTrue(TestApp.runUntil(() -> "30".equals(day.getText().toString())));
		assertEquals("90", ((EditText) again.findViewById(R.id.et_sale_percent)).getText().toString());
	}
}
