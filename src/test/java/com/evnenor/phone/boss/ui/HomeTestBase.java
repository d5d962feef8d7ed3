package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** The home part's tests start logged in as boss01 (the stored auto-login of Splash) on the main screen. */
public abstract class HomeTestBase {

	protected StubBackend backend;
	protected MainActivity main;

	@Before
	public void logIn() {
		backend = TestApp.startBackend();
		ApplicationEx app = ApplicationEx.getInstance();
		SharedPregerencesUtils.putString(app, "guide", app.getVersion());
		SPUtils.putSharePre(app, "login_username", "boss01");
		SPUtils.putSharePre(app, "login_password", "123456");
		SPUtils.putSharePre(app, "autologin", true);
		ToastUtil.toast1 = null;
		Robolectric.buildActivity(Splash.class).setup();
		Activity next = TestApp.followNext();
		assertTrue(next instanceof MainActivity);
		main = (MainActivity) next;
	}

	@After
	public void stopBackend() {
		TestApp.stop(backend);
	}

	/** Starts a screen from the given one, and lets its first requests answer. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from, Class<T> screen) {
		T a = (T) TestApp.start(new Intent(from, screen));
		TestApp.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Starts the screen the app asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow() {
		return (T) TestApp.start(TestApp.nextStarted());
	}

	/** Delivers an answer to the screen that asked for it. */
	protected static void answer(Activity to, Intent asked, Intent result) {
		shadowOf(to).receiveResult(asked, Activity.RESULT_OK, result);
	}

	/** Waits until the screen shows the text. */
	protected static boolean shows(Activity a, String text) {
		return TestApp.runUntil(() -> TestApp.visibleTexts(a).contains(text));
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for the message (the app's own toast or a plain one) and returns the last one. */
	protected static String toast(String expected) {
		TestApp.runUntil(() -> expected.equals(lastToast()));
		return lastToast();
	}

	private static String lastToast() {
		if (ToastUtil.tv_sign_text1 != null && ToastUtil.toast1 == ShadowToast.getLatestToast()) {
			return ToastUtil.tv_sign_text1.getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void confirmDialog() {
		dialog().findViewById(R.id.btn_confirm).performClick();
	}
}
