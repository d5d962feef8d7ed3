/*
 * Tests the push receiver's handling of payment messages. push sends a JPush message-received
 * broadcast addressed to the app's package, runs the main looper so the receiver handles it, and
 * returns every broadcast the app has sent with the pay-success action. A well-formed
 * "orderId,label" message with a known label must yield one such broadcast; other messages yield
 * none.
 */
package com.evnenor.phone.boss.notification.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The push receiver: a push message "orderId,label" of a finished payment tells the paying screens. */
@RunWith(RobolectricTestRunner.class)
public class PushPaymentTest {

	private static final String PAY_SUCCESS = "com.evnenor.mirror.designer.paySuccess";

	private List<Intent> push(String message) {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		app.sendBroadcast(push);
		// Idling the main looper delivers the broadcast to the receiver and runs what it sends in
		// turn.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = new ArrayList<>();
		// The recorded broadcasts pile up over the whole test and include the push itself, so they
		// are filtered by action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (PAY_SUCCESS.equals(i.getAction())) {
				sent.add(i);
			}
		}
		return sent;
	}

	@Test
	public void paymentPushTellsThePayingScreens() {
		List<Intent> sent = push("A1001,店长端支付宝支付完成");
		assertEquals(1, sent.size());
		assertEquals("A1001", sent.get(0).getStringExtra("orderId"));
		// The Alipay label maps to paymentType 1 and the WeChat label to 0.
		assertEquals(1, sent.get(0).getIntExtra("paymentType", -1));
		// Because the list piles up, the second push returns both pay-success broadcasts, and
		// index 1 is the new one.
		assertEquals(0, push("A1002,店长端微信支付完成").get(1).getIntExtra("paymentType", -1));
	}

	@Test
	public void otherPushesTellNothing() {
		assertTrue(push("A1003,其他消息").isEmpty());
		assertTrue(push("A1004").isEmpty());
		// A third part after a second comma means the message is not the two-part form, so even a
		// known label sends nothing.
		assertTrue(push("A1,005,店长端微信支付完成").isEmpty());
	}
}
