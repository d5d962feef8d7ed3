package com.telrivio.library.mstore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** What the mstore tests share: the backend with the boss logged in (as Login stores it), finding views by text. */
public final class MstoreTests {

	private MstoreTests() {
	}

	public static StubBackend start() {
		StubBackend backend = TestApp.startBackend();
		Context c = RuntimeEnvironment.getApplication();
		SPUtils.putSharePre(c, "userUsreid", "boss01");
		SPUtils.putSharePre(c, "userBranchid", "1");
		SPUtils.putSharePre(c, "userGroupCode", "G001");
		SPUtils.putSharePre(c, "userRole", "1");
		SPUtils.putSharePre(c, "bossstoreName", "示范美发店");
		SPUtils.putSharePre(c, "bossstoreAddress", "幸福路1号");
		return backend;
	}

	/** The first visible view showing the text (or null). */
	public static View byText(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
