/*
 * Tests chat set-up through a real login. setUp gives the seed account a chat token and stores the
 * app's version under "guide", after which Splash is expected to lead to the login screen. After
 * logging in, the test checks the token passed to ChatInit and the boss's name cached for the chat
 * user. It then reports a kick-off by another client and expects an alert asking for a new login.
 */
package com.evnenor.phone.boss.notification.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.testsupport.TestApp;
import com.evnenor.phone.boss.ui.MainActivity;
import com.evnenor.phone.boss.ui.Splash;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;

import backend.StubBackend;
import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;

/** Chat set-up at login: the chat service is connected with the account's token; being logged in elsewhere asks for a new login. */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

	private StubBackend backend;

	@Before
	public void setUp() {
		backend = TestApp.startBackend();
		// The token is written into the backend's account record before login reads it.
		backend.first("account", "userId", "boss01").put("rongToken", "token-boss01");
		SharedPregerencesUtils.putString(ApplicationEx.getInstance(), "guide", ApplicationEx.getInstance().getVersion());
	}

	@After
	public void tearDown() {
		TestApp.stop(backend);
	}

	@Test
	public void loginConnectsChatAndKickOffAsksForNewLogin() {
		Robolectric.buildActivity(Splash.class).setup();
		Activity login = TestApp.followNext();
		((EditText) login.findViewById(R.id.et_username)).setText("boss01");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(TestApp.followNext() instanceof MainActivity);
		// ChatInit.token holds the token the chat service was connected with.
		assertEquals("token-boss01", ChatInit.token);
		assertEquals("王店长", RongContext.getInstance().getUserInfoCache().get("boss01").getName());

		// notifyStatus calls the connection status listener as the chat library would when another
		// device logs in.
		RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("您的账号已在其他设备登录，请重新登录",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
