package com.telrivio.library.mjj.ui;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** The stub backend with the seed's two posts, the newer liked by boss01, who is logged in. */
final class MjjTestData {

	private MjjTestData() {
	}

	static StubBackend start() throws Exception {
		StubBackend backend = TestApp.startBackend();
		backend.load("{\"mjjRemark\":[{\"id\":\"1\",\"infoId\":\"2\",\"userId\":\"boss01\",\"type\":\"1\"}]}");
		SPUtils.putSharePre(ApplicationEx.getInstance(), "userIslogin", true);
		SPUtils.putSharePre(ApplicationEx.getInstance(), "userUsreid", "boss01");
		return backend;
	}
}
