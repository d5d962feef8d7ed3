/*
 * Exercises the designer level screen against a stub backend whose config records are cleared
 * first, so the list starts empty. New levels are typed into a dialog opened by the title-bar
 * button. The tests check that a level is listed and stored with type "2", that deleting it
 * through a confirm dialog removes both the row and the record, and that an empty or repeated name
 * is refused with a toast.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/** Designer levels (StoreSettingActivity opens DesignerLevelManage): add, rename rules, delete. */
@RunWith(RobolectricTestRunner.class)
public class DesignerLevelTest {

	private StubBackend backend;
	private DesignerLevelManage screen;
	private ListView list;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// This screen uses the staff tests' login helper rather than the booking tests' one.
		StaffScreens.loginAsBoss();
		// Clearing every config record makes the exact counts of 1 and 0 below depend only on what
		// each test adds.
		backend.all("configInfo").clear();
		screen = Robolectric.buildActivity(DesignerLevelManage.class).setup().get();
		list = (ListView) screen.findViewById(R.id.lv_level);
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	/**
	 * Relies on the button click just before it having opened the input dialog, which is then the
	 * latest dialog.
	 */
	private void typeInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input)).setText(text);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private String rowName(int i) {
		// Builds a fresh row view from the adapter, so it reads the data and not a possibly stale
		// on-screen child.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void addsAndDeletesALevel() {
		screen.findViewById(R.id.btn_right).performClick();
		typeInDialog("首席造型师");
		// runUntil returns whether its condition came true, so a level that never shows fails here
		// instead of timing out silently.
		assertTrue(TestApp.runUntil(() -> list.getAdapter().getCount() == 1));
		assertEquals("首席造型师", rowName(0));
		// String.valueOf lets the check pass whether the backend stored type as a number or as a
		// string.
		assertEquals("2", String.valueOf(backend.first("configInfo", "attrName", "首席造型师").get("type")));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The row's delete button opens a confirm dialog, and only confirming it removes the
		// level.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(TestApp.runUntil(() -> list.getAdapter().getCount() == 0));
		// first returns null when no record matches, which proves the deletion reached the
		// backend.
		assertNull(backend.first("configInfo", "attrName", "首席造型师"));
	}

	@Test
	public void emptyOrRepeatedNameIsRefused() {
		screen.findViewById(R.id.btn_right).performClick();
		typeInDialog("");
		assertTrue(TestApp.runUntil(() -> "级别名称不能为空".equals(TestApp.latestToast())));
		screen.findViewById(R.id.btn_right).performClick();
		typeInDialog("店长");
		TestApp.runUntil(() -> list.getAdapter().getCount() == 1);
		screen.findViewById(R.id.btn_right).performClick();
		typeInDialog("店长");
		assertTrue(TestApp.runUntil(() -> "该级别已存在".equals(TestApp.latestToast())));
		// The repeated name is refused before it is stored, so the list still holds only the first
		// entry.
		assertEquals(1, list.getAdapter().getCount());
	}
}
