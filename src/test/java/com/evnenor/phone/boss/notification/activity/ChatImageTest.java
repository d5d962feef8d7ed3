/*
 * Tests how a tap on a chat message is handled after ChatInit.init with a token. tap builds a
 * private message from "designer01" and hands it to ChatRongEventUtils.onMessageClick, whose
 * boolean says whether the tap was handled. For a picture, the handler starts the picture activity
 * with an "imgUrl" extra, taking the local URI over the remote one. A picture with neither URI is
 * still handled but starts nothing. A voice message is left unhandled.
 */
package com.evnenor.phone.boss.notification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.notification.utils.ChatRongEventUtils;
import com.evnenor.phone.boss.testsupport.TestApp;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

/** A tap on a chat picture opens it full screen (the local file before the server's copy); voice plays as usual. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ChatInit.init(app, "token-boss01");
	}

	private boolean tap(MessageContent content) {
		Message m = new Message(Conversation.ConversationType.PRIVATE, "designer01", content);
		// The handler is called with a null view, so it must work from the context and message
		// alone.
		return ChatRongEventUtils.getInstance().onMessageClick(app, null, m);
	}

	@Test
	public void pictureTapShowsThePicture() {
		assertTrue(tap(new ImageMessage(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("http://img.example/a.jpg"))));
		// nextStarted only takes the recorded intent off the queue, so the extra can be checked
		// before TestApp.start launches the screen.
		Intent show = TestApp.nextStarted();
		assertEquals("file:///sdcard/a.jpg", show.getStringExtra("imgUrl"));
		Activity shown = TestApp.start(show);
		assertTrue(shown instanceof ShowDownImage);
		assertTrue(shown.findViewById(R.id.chat_iv_image).isShown());

		assertTrue(tap(new ImageMessage(null, Uri.parse("http://img.example/b.jpg"))));
		assertEquals("http://img.example/b.jpg", TestApp.nextStarted().getStringExtra("imgUrl"));
		// Without either URI the tap still returns true, but no activity may be started.
		assertTrue(tap(new ImageMessage(null, null)));
		assertNull(TestApp.nextStarted());
		assertFalse(tap(new VoiceMessage()));
	}
}
