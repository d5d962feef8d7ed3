package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

/** Profile edit (name, phone) and password change, stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoEditTest extends HomeTestBase {

	private MyInfoEditItem item(int flag) {
		return (MyInfoEditItem) TestApp.start(new Intent(main, MyInfoEditItem.class).putExtra("flag", flag)
				.putExtra("content", ApplicationEx.getInstance_2().getBossInfo().getName()));
	}

	@Test
	public void nameEditIsStoredAndShown() {
		MyInfoEditItem item = item(1);
		assertEquals("王店长", ((EditText) item.findViewById(R.id.editText)).getText().toString());
		((EditText) item.findViewById(R.id.editText)).setText("王老板");
		item.findViewById(R.id.btn_right).performClick();
		TestApp.runUntil(item::isFinishing);
		assertTrue(item.isFinishing());
		assertEquals("王老板", backend.first("account", "userId", "boss01").get("name"));
		assertEquals("王老板", ApplicationEx.getInstance_2().getBossInfo().getName());
	}

	@Test
	public void emptyNameAndBadPhoneAreRefused() {
		MyInfoEditItem item = item(1);
		((EditText) item.findViewById(R.id.editText)).setText("");
		item.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入內容", toast("请输入內容"));
		item = item(2);
		((EditText) item.findViewById(R.id.editText)).setText("12345");
		item.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入正确的手机号", toast("请输入正确的手机号"));
		assertFalse(item.isFinishing());
		assertEquals("13800000001", backend.first("account", "userId", "boss01").get("mobile"));
	}

	private MyInfoEditPsw password(String old, String fresh, String again) {
		MyInfoEditPsw psw = (MyInfoEditPsw) TestApp.start(new Intent(main, MyInfoEditPsw.class));
		((EditText) psw.findViewById(R.id.et_password)).setText(old);
		((EditText) psw.findViewById(R.id.et_newPsw)).setText(fresh);
		((EditText) psw.findViewById(R.id.et_surePsw)).setText(again);
		psw.findViewById(R.id.btn_right).performClick();
		return psw;
	}

	@Test
	public void passwordChangeChecksOldAndRepeat() {
		password("123456", "abc", "abd");
		assertEquals("两次密码输入不一致", toast("两次密码输入不一致"));
		password("wrong", "abc", "abc");
		assertEquals("原密码错误", toast("原密码错误"));
		assertEquals("123456", backend.first("account", "userId", "boss01").get("password"));
		MyInfoEditPsw psw = password("123456", "abc", "abc");
		TestApp.runUntil(psw::isFinishing);
		assertEquals("abc", backend.first("account", "userId", "boss01").get("password"));
	}
}
