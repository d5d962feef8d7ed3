/*
 * Checks the start-up path: Splash leads to the guide, to Login or straight to MainActivity, and a
 * login goes against the stub backend. guideSeen stores the current version under "guide". With
 * it, Splash goes to Login or, with stored credentials and auto-login, to MainActivity. Without
 * it, Splash shows GuideActivity. The login helper follows Splash to Login, fills in the fields
 * and taps the button, and returns the login screen so a test can try again.
 */
package com.evnenor.phone.boss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.telrivio.library.utils.SPUtils;

import backend.StubBackend;

/** The start job: Splash, the guide of a new version, the login against the backend, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	private void guideSeen() {
		// Storing the current version as the seen guide is what makes Splash skip GuideActivity in
		// the first three tests.
		SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "guide", ApplicationEx.getInstance().getVersion());
	}

	private Activity login(String user, String password) {
		Activity login = TestApp.followNext();
		assertTrue(login instanceof Login);
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void logsInFromSplashToMain() {
		guideSeen();
		Robolectric.buildActivity(Splash.class).setup();
		login("boss01", "123456");
		Activity main = TestApp.followNext();
		assertTrue(main instanceof MainActivity);
		// The branch name is filled in from the backend's login answer, so it shows the login went
		// through.
		assertEquals("示范美发店", ApplicationEx.getInstance().getBossInfo().getBranchName());
		assertTrue(SPUtils.getSharePreBoolean(main, "autologin"));
	}

	@Test
	public void wrongLoginStaysWithServerMessage() {
		guideSeen();
		Robolectric.buildActivity(Splash.class).setup();
		Activity login = login("nobody", "123456");
		// The server's message arrives asynchronously, so the toast is polled before it is
		// checked.
		TestApp.runUntil(() -> "用户不存在".equals(TestApp.latestToast()));
		assertEquals("用户不存在", TestApp.latestToast());
		// nextStarted returning null means a refused login starts no screen, and the user stays on
		// Login.
		assertNull(TestApp.nextStarted());
		((EditText) login.findViewById(R.id.et_username)).setText("boss01");
		((EditText) login.findViewById(R.id.et_password)).setText("bad");
		login.findViewById(R.id.btn_login).performClick();
		TestApp.runUntil(() -> "账号或密码错误".equals(TestApp.latestToast()));
		assertEquals("账号或密码错误", TestApp.latestToast());
		assertNull(TestApp.nextStarted());
	}

	@Test
	public void storedAutoLoginGoesStraightToMain() {
		guideSeen();
		SPUtils.putSharePre(ApplicationEx.getInstance(), "login_username", "boss01");
		SPUtils.putSharePre(ApplicationEx.getInstance(), "login_password", "123456");
		// With a stored user, a stored password and autologin true, Splash logs in without showing
		// Login.
		SPUtils.putSharePre(ApplicationEx.getInstance(), "autologin", true);
		Robolectric.buildActivity(Splash.class).setup();
		assertTrue(TestApp.followNext() instanceof MainActivity);
	}

	@Test
	public void newVersionShowsGuideThenLogin() {
		// No guide version is stored here, so Splash shows the guide.
		Robolectric.buildActivity(Splash.class).setup();
		Activity guide = TestApp.followNext();
		assertTrue(guide instanceof GuideActivity);
		guide.findViewById(R.id.btn_start).performClick();
		assertTrue(TestApp.followNext() instanceof Login);
		// Leaving the guide stores the app's version "1.0" under "guide", which guideSeen
		// otherwise stores by hand.
		assertEquals("1.0", SharedPregerencesUtils.getString(guide, "guide"));
	}
}
