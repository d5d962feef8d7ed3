package com.evnenor.phone.boss.jf;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** What the hair-shop tests share: the backend (with the seed's goods) and the boss logged in as Login stores him. */
final class JfTests {

	private JfTests() {
	}

	static StubBackend start() {
		StubBackend backend = TestApp.startBackend();
		Context c = RuntimeEnvironment.getApplication();
		SPUtils.putSharePre(c, "userUsreid", "boss01");
		SPUtils.putSharePre(c, "userBranchid", "1");
		SPUtils.putSharePre(c, "userGroupCode", "G001");
		return backend;
	}

	/** Adds records in the seed format, with ' for ". */
	static void load(StubBackend backend, String seed) {
		try {
			backend.load(seed.replace('\'', '"'));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A delivery address of the boss. */
	static void address(StubBackend backend, int id, String name, int def) {
		load(backend, "{'jfAddress':[{'id':" + id + ",'userId':'boss01','userName':'" + name + "','usertel':'1380000000" + id
				+ "','useraddress':'北京市 北京市 东城区-幸福路" + id + "号院','defStatus':" + def + "}]}");
	}

	/** Waits until the screen shows the text. */
	static boolean shows(Activity activity, String text) {
		return TestApp.runUntil(() -> TestApp.visibleTexts(activity).contains(text));
	}

}
