/*
 * Checks staff management. An employee added through the form appears in the list and on their
 * detail page, a pasted account keeps only letters and digits, and missing fields are refused in
 * order. setUp logs in, waits for seeded 李明 in the list, taps add and starts the add form. answer
 * taps a form row and returns a result to the add form without starting the editor. The role and
 * sex dialogs are answered by tapping their options.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/** Staff management (the home tab opens Management): add an employee, find them in the list and detail. */
@RunWith(RobolectricTestRunner.class)
public class StaffManagementTest {

	private StubBackend backend;
	/**
	 * This is the Management list screen. It stays open so the add form's result can be returned
	 * to it.
	 */
	private Activity list;
	/**
	 * This is the request that opened the add form, kept to deliver the form's OK back to the
	 * list.
	 */
	private Intent toAdd;
	private Activity add;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		StaffScreens.loginAsBoss();
		list = Robolectric.buildActivity(Management.class).setup().get();
		assertTrue(TestApp.runUntil(() -> shows("李明")));
		list.findViewById(R.id.btn_right).performClick();
		// The add intent is kept in toAdd, and the add form is then started from it.
		add = TestApp.start(toAdd = StaffScreens.next());
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private boolean shows(String text) {
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_ment)).getRefreshableView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (StaffScreens.texts(rows.getAdapter().getView(i, null, rows)).contains(text)) return true;
		}
		return false;
	}

	/** Taps a row of the form and answers the edit screen it opens. */
	private void answer(int row, String text) {
		add.findViewById(row).performClick();
		// The editor is never started. Its intent only serves as the request key, and the "result"
		// extra carries the text the form stores for that row.
		Shadows.shadowOf(add).receiveResult(StaffScreens.next(), Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	@Test
	public void addsADesignerAndFindsThemInTheListAndDetail() {
		// A type "2" configInfo record for branch "1" gives the grade dialog a 首席 entry to pick.
		backend.put("configInfo", StaffScreens.map("groupCode", "G001", "branchId", "1", "type", "2", "attrId", "21", "attrName", "首席"));
		answer(R.id.rl_num, "designer09");
		answer(R.id.rl_psw, "123456");
		answer(R.id.rl_name, "周杰");
		answer(R.id.rl_phone, "13900000009");
		answer(R.id.rl_number, "A09");
		add.findViewById(R.id.rl_role).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_role2).performClick();
		add.findViewById(R.id.rl_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
		add.findViewById(R.id.rl_grade).performClick();
		// The grade grid fills after a backend call, so the dialog is polled until the grid
		// exists.
		assertTrue(TestApp.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gv_grade) != null));
		Dialog grades = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) grades.findViewById(R.id.gv_grade);
		// Every cell is checked, and only the one labelled 首席 is tapped, whatever position the
		// grade has.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.widget.Button grade = (android.widget.Button) grid.getAdapter().getView(i, null, grid).findViewById(R.id.btn_service);
			if ("首席".equals(grade.getText().toString())) grade.performClick();
		}
		grades.findViewById(R.id.btn_confirm).performClick();
		add.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(add::isFinishing));
		assertEquals("首席", backend.first("account", "userId", "designer09").get("level"));

		// The list reloads on this OK result, which makes the new employee's name and grade
		// appear.
		Shadows.shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, new Intent());
		assertTrue(TestApp.runUntil(() -> shows("周杰") && shows("首席")));
		// The detail is opened directly with the new userId, and it must show the name, grade and
		// phone loaded from the stored account.
		Activity detail = TestApp.start(new Intent(list, ManagementDetail.class).putExtra("userId", "designer09").putExtra("name", "周杰").putExtra("role", 2));
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(detail).containsAll(java.util.Arrays.asList("周杰", "首席", "13900000009"))));
	}

	@Test
	public void aPastedAccountKeepsOnlyLettersAndDigits() {
		add.findViewById(R.id.rl_num).performClick();
		Activity edit = TestApp.start(StaffScreens.next());
		((android.widget.TextView) edit.findViewById(R.id.editText)).setText("designer-09");
		edit.findViewById(R.id.btn_right).performClick();
		// The account editor's result drops the hyphen, so "designer-09" comes back as
		// "designer09".
		assertEquals("designer09", Shadows.shadowOf(edit).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aMissingFieldShowsItsMessage() {
		// The checks run in form order. An empty form is stopped at the account, and with account
		// and password given, the missing role is the next refusal.
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("输入注册账号", TestApp.latestToast());
		answer(R.id.rl_num, "designer10");
		answer(R.id.rl_psw, "123456");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择员工身份", TestApp.latestToast());
		// No account was created for designer10, so neither refused save reached the backend.
		assertEquals(null, backend.first("account", "userId", "designer10"));
	}
}
