package com.telrivio.library.mstore;

import android.content.Context;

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
}
