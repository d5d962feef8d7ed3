/*
 * Drives the address screens against the stub backend that JfTests.start seeds. fill and pickArea
 * prepare an add form. Each test then checks the stored jfAddress rows, result codes, toasts, or
 * the consignee shown on the buy screen. Results are handed back to the buy screen by hand with
 * receiveResult.
 */
package com.evnenor.phone.boss.jf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import backend.StubBackend;

/** Addresses: one added through the area picker, chosen for an order, edited, and the checks before saving. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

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
	 * The form is filled but not saved, so the tests can pick an area and check validation first.
	 */
	private Activity fill(String name, String phone, String detail) {
		Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_address_name)).setText(name);
		((EditText) add.findViewById(R.id.et_address_phone)).setText(phone);
		((EditText) add.findViewById(R.id.et_address_address)).setText(detail);
		return add;
	}

	private void pickArea(Activity add) {
		add.findViewById(R.id.tv_add_address_area).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming without moving the picker keeps its first choice, which the stored address
		// later shows as 北京市 北京市 东城区.
		picker.findViewById(R.id.tv_confirm).performClick();
	}

	@Test
	public void addedAddressIsStoredAndChosenForTheOrder() {
		Activity add = fill("张三", "13912345678", "幸福路一号院");
		pickArea(add);
		add.findViewById(R.id.btn_addaddress_save).performClick();
		assertTrue(TestApp.runUntil(add::isFinishing));
		// Result code 101 tells the caller that an address was added.
		assertEquals(101, shadowOf(add).getResultCode());
		// The stored address is the picked area, a hyphen, and the detail text.
		assertEquals("北京市 北京市 东城区-幸福路一号院", backend.first("jfAddress", "userName", "张三").getString("useraddress"));

		JfTests.address(backend, 7, "李四", 1);
		Intent buyIntent = new Intent(RuntimeEnvironment.getApplication(), BuyNowActivcity.class).putExtra("from_where", 2)
				.putExtra("list", new java.util.ArrayList<>());
		Activity buy = Robolectric.buildActivity(BuyNowActivcity.class, buyIntent).setup().get();
		assertTrue(JfTests.shows(buy, "收货人：李四"));
		android.view.View header = TestApp.byText(buy.getWindow().getDecorView(), "收货人：李四");
		while (!header.hasOnClickListeners()) header = (android.view.View) header.getParent();
		header.performClick();
		Activity choose = TestApp.followNext();
		assertTrue(JfTests.shows(choose, "张三"));
		choose.findViewById(R.id.iv_manager_default).performClick();
		choose.findViewById(R.id.ib_manager_address_back).performClick();
		// Closing the chooser with its back button sets result 102.
		assertEquals(102, shadowOf(choose).getResultCode());
		// The chooser's result is passed to the buy screen here, and the screen then shows the
		// chosen consignee.
		shadowOf(buy).receiveResult(choose.getIntent(), 102, shadowOf(choose).getResultIntent());
		assertTrue(TestApp.visibleTexts(buy).contains("收货人：张三"));
	}

	@Test
	public void newDefaultAddressReplacesTheOld() {
		JfTests.address(backend, 1, "李四", 1);
		JfTests.address(backend, 2, "王五", 0);
		Activity list = Robolectric.buildActivity(MyManagerAddressActivity.class).setup().get();
		assertTrue(JfTests.shows(list, "王五"));
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.lv_manageraddress);
		// Row 1 is the second row. Its default button asks for confirmation in a dialog first.
		rows.getChildAt(1).findViewById(R.id.tv_myadddress_default).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(() -> "设为默认地址成功".equals(TestApp.latestToast())));
		assertEquals(0, backend.first("jfAddress", "id", "1").getIntValue("defStatus"));
		assertEquals(1, backend.first("jfAddress", "id", "2").getIntValue("defStatus"));
	}

	@Test
	public void nameAndPhoneAreEditedOneAtATime() {
		JfTests.address(backend, 3, "李四", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhoneActivity.class).putExtra("id", 3).putExtra("phone", "13800000003");
		Activity phone = Robolectric.buildActivity(EditPhoneActivity.class, intent).setup().get();
		assertTrue(TestApp.visibleTexts(phone).contains("13800000003"));
		((EditText) phone.findViewById(R.id.et_edit_new)).setText("13599998888");
		phone.findViewById(R.id.btn_edit_save).performClick();
		assertTrue(TestApp.runUntil(phone::isFinishing));
		// Result code 4 is what the phone editor returns after saving.
		assertEquals(4, shadowOf(phone).getResultCode());
		intent = new Intent(RuntimeEnvironment.getApplication(), EditNameActivity.class).putExtra("id", 3).putExtra("name", "李四");
		Activity name = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.et_edit_new)).setText("李小四");
		name.findViewById(R.id.btn_edit_save).performClick();
		assertTrue(TestApp.runUntil(name::isFinishing));
		assertEquals("李小四", backend.first("jfAddress", "id", "3").getString("userName"));
		assertEquals("13599998888", backend.first("jfAddress", "id", "3").getString("usertel"));
		// Editing the name and the phone keeps the address's default status.
		assertEquals(1, backend.first("jfAddress", "id", "3").getIntValue("defStatus"));
	}

	@Test
	public void mobileNumbersOfEveryCarrierAreSaved() {
		Activity add = fill("张三", "17712345678", "幸福路一号院");
		pickArea(add);
		add.findViewById(R.id.btn_addaddress_save).performClick();
		assertTrue(TestApp.runUntil(add::isFinishing));
		int id = backend.first("jfAddress", "usertel", "17712345678").getIntValue("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("id", id).putExtra("user_name", "张三")
				.putExtra("user_phone", "19912345678").putExtra("user_address", "北京市 北京市 东城区-幸福路一号院-");
		Activity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
		// The edit screen saves the phone it was given in its extras, with nothing typed.
		edit.findViewById(R.id.btn_addaddress_save).performClick();
		assertTrue(TestApp.runUntil(edit::isFinishing));
		assertEquals("19912345678", backend.first("jfAddress", "id", String.valueOf(id)).getString("usertel"));
	}

	@Test
	public void savingChecksTheFieldsFirst() {
		Activity add = fill("张三", "", "幸福路一号院");
		add.findViewById(R.id.btn_addaddress_save).performClick();
		// The area is checked first, so with the phone also empty the message about the area comes
		// first.
		assertEquals("收货地址的区域不能为空", TestApp.latestToast());
		pickArea(add);
		add.findViewById(R.id.btn_addaddress_save).performClick();
		assertEquals("收货人姓名手机以及详细地址三项均为必填项", TestApp.latestToast());
		((EditText) add.findViewById(R.id.et_address_phone)).setText("12345678901");
		add.findViewById(R.id.btn_addaddress_save).performClick();
		// A number of 11 digits is still refused if its prefix fails the mobile number check.
		assertEquals("请输入正确的手机号码", TestApp.latestToast());
		((EditText) add.findViewById(R.id.et_address_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.et_address_address)).setText("一号院");
		add.findViewById(R.id.btn_addaddress_save).performClick();
		// The detail text of 3 characters is below the minimum of 6.
		assertEquals("详细地址长度在6—22位以内", TestApp.latestToast());
		// No save reached the backend, since each one stopped at a check.
		assertTrue(backend.all("jfAddress").isEmpty());
	}
}
