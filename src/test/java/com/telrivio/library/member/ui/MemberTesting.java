package com.telrivio.library.member.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.R;
import com.telrivio.library.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import backend.StubBackend;

/** What the member tests share: the boss signed in (as login leaves it) with no members yet, members put in, a form row filled. */
public final class MemberTesting {

	private MemberTesting() {
	}

	public static StubBackend signedIn() {
		StubBackend backend = TestApp.startBackend();
		backend.all("member").clear();
		backend.all("returnRecord").clear();
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userUsreid", "boss01");
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userBranchid", "1");
		SPUtils.putSharePre(RuntimeEnvironment.getApplication(), "userRole", "1");
		return backend;
	}

	/** Puts a member of the seed branch: userId, nickName, then field/value pairs. */
	public static void member(StubBackend backend, String userId, String nickName, String... fields) {
		Map<String, Object> m = new HashMap<>();
		m.put("userId", userId);
		m.put("nickName", nickName);
		m.put("name", nickName);
		m.put("branchId", "1");
		m.put("managerUserId", "designer01");
		m.put("createTime", "2024-01-0" + userId.length());
		for (int i = 0; i < fields.length; i += 2) {
			m.put(fields[i], fields[i + 1]);
		}
		backend.put("member", m);
	}

	/** Taps a form row that opens EditItemActivity, types the text, confirms, and hands the result back. */
	public static Activity fill(Activity form, int row, String text) {
		form.findViewById(row).performClick();
		ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
		Activity item = TestApp.start(next.intent);
		((EditText) item.findViewById(R.id.et_sort)).setText(text);
		item.findViewById(R.id.tv_right).performClick();
		shadowOf(form).receiveResult(next.intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		return item;
	}

	public static boolean shows(Activity screen, String text) {
		return TestApp.visibleTexts(screen).contains(text);
	}
}
