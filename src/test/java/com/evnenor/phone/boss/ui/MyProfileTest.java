package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;

/** The account screen: the boss's fields, gender and authorization password stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends HomeTestBase {

	@Test
	public void genderAndAuthorizationPasswordAreStored() {
		MyInfoEdit edit = open(main, MyInfoEdit.class);
		assertTrue(TestApp.visibleTexts(edit).containsAll(java.util.Arrays.asList("boss01", "王店长", "男", "13800000001")));
		edit.findViewById(R.id.rl_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
		TestApp.runUntil(() -> TestApp.visibleTexts(edit).contains("女"));
		assertEquals("2", backend.first("account", "userId", "boss01").get("gender"));
		assertEquals(2, ApplicationEx.getInstance_2().getBossInfo().getGender());

		edit.findViewById(R.id.rl_sqmm).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("授权密码不能为空", toast("授权密码不能为空"));
		((EditText) d.findViewById(R.id.et_shouquan)).setText("8888");
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("修改授权密码成功", toast("修改授权密码成功"));
		assertEquals("8888", backend.first("account", "userId", "boss01").get("payPassword"));

		edit.findViewById(R.id.rl_psw).performClick();
		assertEquals(MyInfoEditPsw.class.getName(), TestApp.nextStarted().getComponent().getClassName());
	}
}
