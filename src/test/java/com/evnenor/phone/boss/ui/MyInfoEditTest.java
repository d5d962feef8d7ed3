/*
 * Checks the account screen through HomeTestBase's logged-in main screen. Name and password edits
 * go through follow-up item screens; gender and the authorization password go through dialogs.
 * Each change is checked in the backend's account record for boss01, and the name also in the
 * app's in-memory boss info and on a reopened screen. Empty input, mismatched repeats and a wrong
 * old password are refused with toasts and leave the stored values unchanged.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

/** The account screen: name, phone, gender, authorization and login passwords, stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoEditTest extends HomeTestBase {

	private String stored(String field) {
		// String.valueOf compares numbers and strings alike as text, and turns a missing field
		// into "null".
		return String.valueOf(backend.first("account", "userId", "boss01").get(field));
	}

	@Test
	public void nameEditIsStoredAndShownAgain() {
		MyInfoEdit edit = open(main, MyInfoEdit.class);
		assertTrue(shows(edit, "boss01") && shows(edit, "王店长") && shows(edit, "13800000001"));
		edit.findViewById(R.id.rl_name).performClick();
		// The name row asks for the edit item screen, which follow() starts.
		MyInfoEditItem item = follow();
		assertEquals("王店长", text(item, R.id.editText));
		setText(item, R.id.editText, "王老板");
		item.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(item::isFinishing);
		assertEquals("王老板", stored("name"));
		// The edit must also update the cached boss info, not only the backend record.
		assertEquals("王老板", ApplicationEx.getInstance().getBossInfo().getName());
		assertTrue(shows(open(main, MyInfoEdit.class), "王老板"));
	}

	@Test
	public void emptyNameIsRefused() {
		// Started directly with flag 1 and left empty.
		MyInfoEditItem item = (MyInfoEditItem) TestApp.start(new Intent(main, MyInfoEditItem.class).putExtra("flag", 1));
		item.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入內容", toast("请输入內容"));
		// A refused edit keeps the item screen open.
		assertFalse(item.isFinishing());
	}

	@Test
	public void genderAndAuthorizationPasswordAreStored() {
		MyInfoEdit edit = open(main, MyInfoEdit.class);
		edit.findViewById(R.id.rl_sex).performClick();
		dialog().findViewById(R.id.tv_women).performClick();
		assertTrue(shows(edit, "女"));
		// Picking the women's option is stored as gender "2".
		assertEquals("2", stored("gender"));
		edit.findViewById(R.id.rl_sqmm).performClick();
		Dialog d = dialog();
		// The same dialog is reused after the refusal, so it stays open until a non-empty password
		// is confirmed.
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("授权密码不能为空", toast("授权密码不能为空"));
		((EditText) d.findViewById(R.id.et_shouquan)).setText("8888");
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("修改授权密码成功", toast("修改授权密码成功"));
		assertEquals("8888", stored("payPassword"));
	}

	private MyInfoEditPsw password(String old, String fresh, String again) {
		// Reopens the account screen on each call, so every attempt uses a fresh password screen.
		MyInfoEdit edit = open(main, MyInfoEdit.class);
		edit.findViewById(R.id.rl_psw).performClick();
		MyInfoEditPsw psw = follow();
		setText(psw, R.id.et_password, old);
		setText(psw, R.id.et_newPsw, fresh);
		setText(psw, R.id.et_surePsw, again);
		psw.findViewById(R.id.btn_right).performClick();
		return psw;
	}

	@Test
	public void passwordChangeChecksOldAndRepeat() {
		password("123456", "abc", "abd");
		assertEquals("两次密码输入不一致", toast("两次密码输入不一致"));
		password("wrong", "abc", "abc");
		assertEquals("原密码错误", toast("原密码错误"));
		// Neither refused attempt may change the stored password.
		assertEquals("123456", stored("password"));
		MyInfoEditPsw psw = password("123456", "abc", "abc");
		TestApp.runUntil(psw::isFinishing);
		assertEquals("abc", stored("password"));
	}
}
