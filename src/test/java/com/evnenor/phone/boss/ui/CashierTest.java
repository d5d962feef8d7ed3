/*
 * Drives the cashier screens against a stub backend and checks what they store. The backend is
 * started and the boss logged in before each test, and the backend is stopped after it. One test
 * pays a seeded appointment through the list and the submit screen. One types an amount with a
 * leading zero into the single-appointment screen. One walks the walk-in form through its
 * missing-designer and missing-service refusals.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/** The older cashier: an appointment waiting for checkout is paid and stored; a walk-in needs a service. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

	/**
	 * Started fresh in setUp and stopped in tearDown, so records put or stored by one test do not
	 * reach the next.
	 */
	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// Reuses the booking tests' login helper, so these screens run with the same logged-in
		// boss.
		BookingListTest.loginAsBoss();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void appointmentWaitingForCheckoutIsPaidAndStored() {
		// One consumption line of 38 is seeded, and that 38 must reappear as the shown total, the
		// appointment's monetary value and the sale's money.
		backend.put("appointment", JSON.parseObject("{\"appointmentId\":\"5\",\"branchId\":\"1\",\"groupCode\":\"G001\",\"userId\":\"u5\","
				+ "\"userName\":\"张三\",\"designerUserId\":\"designer01\",\"designerName\":\"李明\",\"status\":2,\"serviceItem\":\"洗剪吹\","
				+ "\"consumptonDetails\":[{\"serviceContent\":\"洗剪吹\",\"price\":\"38\",\"projectPrice\":\"38\"}]}"));
		Activity list = Robolectric.buildActivity(CashierList.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_cashier)).getRefreshableView();
		// The list fills only after the backend answers, so the adapter is polled before any row
		// is read.
		TestApp.runUntil(() -> rows.getAdapter().getCount() > 2);
		// Builds a fresh view for position 1 only to reach its selection control, which must be
		// ticked before finish will carry the appointment on.
		View row = rows.getAdapter().getView(1, null, rows);
		assertTrue(BookingListTest.row(rows, 0).contains("造型师：李明"));
		row.findViewById(R.id.iv_service_choose).performClick();
		list.findViewById(R.id.btn_finish).performClick();

		// Finish asks for the submit screen, and followNext starts it.
		Activity submit = TestApp.followNext();
		assertEquals("38元", ((TextView) submit.findViewById(R.id.tv_total_price)).getText().toString());
		submit.findViewById(R.id.btn_finish).performClick();
		// The toast and backend records are checked only after the screen finishes, when the
		// payment request has completed.
		TestApp.runUntil(submit::isFinishing);
		assertEquals("结账成功", TestApp.latestToast());
		JSONObject appointment = backend.first("appointment", "appointmentId", "5");
		// Checkout must move the seeded status from 2 to 3 and record the paid amount on the
		// appointment itself.
		assertEquals("3", appointment.getString("status"));
		assertEquals("38", appointment.getString("monetary"));
		// A separate sale record, found by the same appointmentId, credits the seeded
		// designerUserId with the 38.
		JSONObject sale = backend.first("sale", "appointmentId", "5");
		assertEquals("designer01", sale.getString("staffUserId"));
		assertEquals("38", sale.getString("money"));
		assertEquals("1", sale.getString("accountType"));
	}

	@Test
	public void amountAfterALeadingZeroIsKeptWhole() {
		// A service config entry whose attrName matches the appointment's serviceItem is seeded
		// beside the appointment.
		backend.put("configInfo", JSON.parseObject("{\"groupCode\":\"G001\",\"branchId\":\"1\",\"type\":\"3\",\"attrId\":\"31\",\"attrName\":\"洗剪吹\"}"));
		backend.put("appointment", JSON.parseObject("{\"appointmentId\":\"6\",\"branchId\":\"1\",\"groupCode\":\"G001\",\"userId\":\"u6\","
				+ "\"userName\":\"王五\",\"designerUserId\":\"designer01\",\"status\":2,\"serviceItem\":\"洗剪吹\"}"));
		// The appointment id is passed as an int, while the backend stores and is later queried
		// with the string "6".
		Intent intent = new Intent().putExtra("appointmentId", 6).putExtra("serviceItem", "洗剪吹");
		Activity cashier = Robolectric.buildActivity(Cashier.class, intent).setup().get();
		View done = cashier.findViewById(R.id.btn_right);
		// The confirm button appears only once loading is done, so the test waits for it before
		// typing.
		TestApp.runUntil(() -> done.getVisibility() == View.VISIBLE);
		TextView money = (TextView) cashier.findViewById(R.id.tv_money);
		money.setText("0128");
		// The field drops the leading zero as soon as text is set, so "0128" reads back as "128"
		// and not as "0128" or a cut-down value.
		assertEquals("128", money.getText().toString());
		done.performClick();
		TestApp.runUntil(cashier::isFinishing);
		assertEquals("128", backend.first("appointment", "appointmentId", "6").getString("monetary"));
	}

	@Test
	public void walkInCheckoutAsksForADesignerThenAService() {
		Activity add = Robolectric.buildActivity(AddCashier.class).setup().get();
		// With no designer picked, finish is refused with a toast and nothing is sent.
		add.findViewById(R.id.btn_finish).performClick();
		assertEquals("请选择造型师", TestApp.latestToast());

		add.findViewById(R.id.rl_designer).performClick();
		// The designer row only asks for the chooser, so the test starts the chooser itself.
		Intent pick = TestApp.nextStarted();
		Activity choose = TestApp.start(pick);
		ListView designers = (ListView) choose.findViewById(R.id.lv_designer);
		TestApp.runUntil(() -> designers.getAdapter().getCount() > 0);
		designers.performItemClick(null, 0, 0);
		// Robolectric does not hand a started activity's result back by itself, so the chooser's
		// result code and intent are passed to the form here.
		shadowOf(add).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("李明", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());

		add.findViewById(R.id.btn_finish).performClick();
		assertEquals("请选择服务项目", TestApp.latestToast());
		// A designer alone is not enough: without a service the form refuses again and no sale
		// record is written.
		assertTrue(backend.all("sale").isEmpty());
	}
}
