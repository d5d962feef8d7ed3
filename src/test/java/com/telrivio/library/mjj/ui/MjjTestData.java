package com.telrivio.library.mjj.ui;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** The stub backend with two posts on the wall, boss01 logged in. */
final class MjjTestData {

	static final String POSTS = "{\"mjjPhoto\":["
			+ "{\"infoId\":\"1\",\"createOperator\":\"designer01\",\"createDateTime\":\"2024-05-01 10:00:00\",\"photoMessage\":\"短发\",\"deleteStatus\":\"0\","
			+ "\"photoIdList\":[{\"photoId\":\"11\",\"picFile\":\"\",\"contentList\":[{\"id\":\"1\",\"type\":\"1\",\"content\":\"短发\",\"abscissa\":\"0.2\",\"ordinate\":\"0.3\"}]}]},"
			+ "{\"infoId\":\"2\",\"createOperator\":\"designer02\",\"createDateTime\":\"2024-05-02 10:00:00\",\"photoMessage\":\"卷发\",\"deleteStatus\":\"0\","
			+ "\"photoIdList\":[{\"photoId\":\"21\",\"picFile\":\"\",\"contentList\":[]}]}],"
			+ "\"mjjRemark\":[{\"id\":\"1\",\"infoId\":\"2\",\"userId\":\"boss01\",\"type\":\"1\",\"content\":\"\",\"remarkTime\":\"2024-05-02 11:00:00\"}]}";

	private MjjTestData() {
	}

	static StubBackend start() throws Exception {
		StubBackend backend = TestApp.startBackend();
		backend.load(POSTS);
		SPUtils.putSharePre(ApplicationEx.getInstance_2(), "userIslogin", true);
		SPUtils.putSharePre(ApplicationEx.getInstance_2(), "userUsreid", "boss01");
		return backend;
	}
}
