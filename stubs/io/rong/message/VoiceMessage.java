// Plain stand-in for the RongCloud chat service (it can't run here): a voice message; the app
// only tells it apart from other messages, so it carries nothing.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
