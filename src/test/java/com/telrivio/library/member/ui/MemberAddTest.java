/*
 * Tests the member editing screens against a backend from MemberTesting.signedIn. It adds a member
 * through EditAddActivity and finds it in MemberListUI and MemberSearchUI, picks and then clears a
 * face shape, and keeps an empty name on edit. It also checks the nickname and phone rules and the
 * server's refusal of a mobile number already registered. Form rows are filled through
 * MemberTesting.fill by row id, and a child screen's result is handed back by hand with
 * receiveResult.
 */
package com.telrivio.library.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.alibaba.fastjson.JSONObject;
import com.telrivio.library.R;
import com.telrivio.library.member.bean.MemberDeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.StubBackend;

/** Adding a member by the form, then finding it in the member list and by search. */
@RunWith(RobolectricTestRunner.class)
public class MemberAddTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = MemberTesting.signedIn();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void addedMemberIsListedAndFound() {
		Activity form = Robolectric.buildActivity(EditAddActivity.class).setup().get();
		MemberTesting.fill(form, R.id.rl_edit_add_nickname, "芳芳");
		MemberTesting.fill(form, R.id.rl_edit_add_phone, "13912345678");
		form.findViewById(R.id.tv_right).performClick();
		assertTrue(TestApp.runUntil(form::isFinishing));
		JSONObject stored = backend.first("member", "mobile", "13912345678");
		assertEquals("芳芳", stored.get("nickName"));
		// branchId 1 is never entered in the form, yet the stored member carries it.
		assertEquals("1", stored.get("branchId"));

		Activity list = Robolectric.buildActivity(MemberListUI.class).setup().get();
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(list, "13912345678")));

		Activity search = Robolectric.buildActivity(MemberSearchUI.class, new Intent().putExtra("flag", 0)).setup().get();
		((EditText) search.findViewById(R.id.et_member_search)).setText("芳芳");
		search.findViewById(R.id.ib_member_search).performClick();
		assertTrue(TestApp.runUntil(() -> MemberTesting.shows(search, "13912345678")));
	}

	@Test
	public void faceShapePickedThenClearedIsNotSaved() {
		Activity form = Robolectric.buildActivity(EditAddActivity.class).setup().get();
		// Position 1 is picked twice; the second pick clears the first, so the saved member has no
		// face value at all.
		for (int tap = 0; tap < 2; tap++) {
			form.findViewById(R.id.rl_edit_add_lianxing).performClick();
			ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
			Activity shapes = TestApp.start(next.intent);
			GridView grid = (GridView) shapes.findViewById(R.id.gv_lianxing);
			grid.performItemClick(null, 1, 0);
			// The picker's result code and intent are delivered to the form by hand, because a
			// screen started for a result does not pass them back on its own here.
			shadowOf(form).receiveResult(next.intent, shadowOf(shapes).getResultCode(), shadowOf(shapes).getResultIntent());
		}
		MemberTesting.fill(form, R.id.rl_edit_add_nickname, "芳芳");
		MemberTesting.fill(form, R.id.rl_edit_add_phone, "13912345678");
		form.findViewById(R.id.tv_right).performClick();
		assertTrue(TestApp.runUntil(form::isFinishing));
		assertNull(backend.first("member", "mobile", "13912345678").get("face"));
	}

	@Test
	public void editingANamelessMemberKeepsItNameless() {
		MemberTesting.member(backend, "u1", "阿明", "name", "");
		MemberDeInfo info = new MemberDeInfo();
		// The passed info has an empty name, and saving without touching it must store an empty
		// name again.
		info.name = "";
		Activity form = Robolectric.buildActivity(EditAddActivity.class,
				new Intent().putExtra("flag", 1).putExtra("userId", "u1").putExtra("info", info)).setup().get();
		form.findViewById(R.id.tv_right).performClick();
		assertTrue(TestApp.runUntil(form::isFinishing));
		assertEquals("", backend.first("member", "userId", "u1").get("name"));
	}

	@Test
	public void emptyNicknameIsRefusedBeforeSending() {
		Activity form = Robolectric.buildActivity(EditAddActivity.class).setup().get();
		form.findViewById(R.id.tv_right).performClick();
		// The nickname check runs before any request: the toast is read without waiting, the form
		// stays open, and the member store stays empty.
		assertEquals(form.getString(R.string.hy_tianxiehuiyuannicheng), TestApp.latestToast());
		assertFalse(form.isFinishing());
		assertTrue(backend.all("member").isEmpty());
	}

	@Test
	public void badPhoneNumberIsRefused() {
		// flag 2 opens the item editor for a phone number; a number starting with 128 is refused,
		// while the 177 number in the next test is accepted and returned in the content extra.
		Activity item = Robolectric.buildActivity(EditItemActivity.class, new Intent().putExtra("flag", 2)).setup().get();
		((EditText) item.findViewById(R.id.et_sort)).setText("12812345678");
		item.findViewById(R.id.tv_right).performClick();
		assertEquals(item.getString(R.string.msc_shuruzqshoujihao), TestApp.latestToast());
		assertFalse(item.isFinishing());
	}

	@Test
	public void phoneNumberStartingWith177IsTaken() {
		Activity item = Robolectric.buildActivity(EditItemActivity.class, new Intent().putExtra("flag", 2)).setup().get();
		((EditText) item.findViewById(R.id.et_sort)).setText("17712345678");
		item.findViewById(R.id.tv_right).performClick();
		assertEquals("17712345678", org.robolectric.Shadows.shadowOf(item).getResultIntent().getStringExtra("content"));
	}

	@Test
	public void mobileAlreadyAMemberIsRefusedWithServerMessage() {
		MemberTesting.member(backend, "u1", "阿明", "mobile", "13900000001");
		Activity form = Robolectric.buildActivity(EditAddActivity.class).setup().get();
		MemberTesting.fill(form, R.id.rl_edit_add_nickname, "阿明2");
		MemberTesting.fill(form, R.id.rl_edit_add_phone, "13900000001");
		form.findViewById(R.id.tv_right).performClick();
		// The server refuses the duplicate with its own message, and the store still holds only
		// the member put in first.
		assertTrue(TestApp.runUntil(() -> "该手机号已是本店会员".equals(TestApp.latestToast())));
		assertEquals(1, backend.all("member").size());
	}
}
