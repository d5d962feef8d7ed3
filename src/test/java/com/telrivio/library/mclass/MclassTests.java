package com.telrivio.library.mclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** What the mclass tests share: the backend with the boss logged in (as Login stores it), views by text, results. */
public final class MclassTests {

	private MclassTests() {
	}

	public static StubBackend start() {
		StubBackend backend = TestApp.startBackend();
		Context c = RuntimeEnvironment.getApplication();
		SPUtils.putSharePre(c, "userUsreid", "boss01");
		SPUtils.putSharePre(c, "userName", "王店长");
		SPUtils.putSharePre(c, "userGroupCode", "G001");
		SPUtils.putSharePre(c, "userRole", "1");
		return backend;
	}

	/** Clicks the first visible view showing the text; fails when there is none. */
	public static void click(Activity activity, String text) {
		View v = TestApp.byText(activity.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + TestApp.visibleTexts(activity));
		v.performClick();
	}


	/** Clicks the row or cell of a visible list or grid that shows the text, as a tap on it does. */
	public static void clickItem(Activity activity, int listId, String text) {
		if (!clickItem(activity.getWindow().getDecorView(), listId, text)) {
			throw new AssertionError("no \"" + text + "\" in a list of " + activity);
		}
	}

	private static boolean clickItem(View v, int listId, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		View inner = v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v;
		if (v.getId() == listId && inner instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) inner;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (TestApp.byText(list.getChildAt(i), text) != null) {
					return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickItem(((ViewGroup) v).getChildAt(i), listId, text)) return true;
			}
		}
		return false;
	}

	/** Whether the latest dialog is showing the text. */
	public static boolean dialogShows(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && TestApp.byText(d.getWindow().getDecorView(), text) != null;
	}

	public static boolean shows(Activity activity, String text) {
		return TestApp.runUntil(() -> TestApp.visibleTexts(activity).contains(text));
	}

	/** Hands what a finished screen returned to the screen that started it for a result. */
	public static void returnResult(Activity child, Activity parent) {
		Intent request = shadowOf(parent).peekNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
