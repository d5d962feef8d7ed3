/*
 * Checks the employee detail screen for seeded designer01: renaming through the edit screens,
 * marking a day busy, and a tap after a failed load. setUp logs in as the boss, opens
 * ManagementDetail with the designer's extras and waits until the loaded title and phone are
 * visible. The tests then start each following screen from StaffScreens.next. An edit's answer is
 * passed back through receiveResult with the request intent, so the previous screen updates.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.StubBackend;

/** An employee's page (Management opens ManagementDetail): editing the data and the days on duty. */
@RunWith(RobolectricTestRunner.class)
public class StaffEditTest {

	private StubBackend backend;
	/**
	 * This is the screen opened for designer01 in setUp. Each test starts from it once its data
	 * has loaded.
	 */
	private Activity detail;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		StaffScreens.loginAsBoss();
		Intent open = new Intent().putExtra("userId", "designer01").putExtra("name", "李明").putExtra("role", 2);
		detail = Robolectric.buildActivity(ManagementDetail.class, open).setup().get();
		// The title and phone come from the backend's designer01 record, so seeing them means the
		// detail finished loading.
		assertTrue(TestApp.runUntil(() -> TestApp.visibleTexts(detail).containsAll(java.util.Arrays.asList("高级设计师", "13800000002"))));
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void renamesAnEmployee() {
		detail.findViewById(R.id.btn_edit_info).performClick();
		Activity edit = TestApp.start(StaffScreens.next());
		edit.findViewById(R.id.rl_name).performClick();
		// The intent is kept so the item editor's result can be returned against this exact
		// request.
		Intent toItem = StaffScreens.next();
		Activity item = TestApp.start(toItem);
		((EditText) item.findViewById(R.id.editText)).setText("李小明");
		item.findViewById(R.id.btn_right).performClick();
		assertTrue(TestApp.runUntil(item::isFinishing));
		assertEquals("李小明", backend.first("account", "userId", "designer01").get("name"));
		// The editor's own result intent is handed back, so the edit screen shows the name the
		// editor sent.
		Shadows.shadowOf(edit).receiveResult(toItem, Activity.RESULT_OK, Shadows.shadowOf(item).getResultIntent());
		assertTrue(TestApp.visibleTexts(edit).contains("李小明"));
	}

	@Test
	public void marksADayBusy() {
		detail.findViewById(R.id.btn_edit_time).performClick();
		Activity days = TestApp.start(StaffScreens.next());
		ListView list = (ListView) days.findViewById(R.id.lv_work);
		// The adapter is null until the schedule loads, and it then holds seven rows, one per day.
		assertTrue(TestApp.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7));
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_no).performClick();
		assertTrue(TestApp.runUntil(() -> backend.first("workState", "designerUserId", "designer01") != null));
		// Tapping 'no' on the row at position 1 creates a workState record with state "1" for this
		// designer.
		assertEquals("1", String.valueOf(backend.first("workState", "designerUserId", "designer01").get("state")));
	}

	@Test
	public void collectTappedAfterTheDetailFailedDoesNothing() {
		// designer99 has no account in the seed, so this detail ends on its error view.
		Intent open = new Intent().putExtra("userId", "designer99").putExtra("name", "王五").putExtra("role", 2);
		Activity failed = Robolectric.buildActivity(ManagementDetail.class, open).setup().get();
		assertTrue(TestApp.runUntil(() -> failed.findViewById(R.id.error).getVisibility() == android.view.View.VISIBLE));
		failed.findViewById(R.id.ll_collects).performClick();
		// No collect record exists for the failed designer, so the tap after the error did not
		// reach the backend.
		assertEquals(null, backend.first("collect", "targetId", "designer99"));
	}
}
