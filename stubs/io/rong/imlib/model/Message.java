// Plain stand-in for the RongCloud chat service (it can't run here): one chat message, numbered
// in the order messages are made.
package io.rong.imlib.model;

public class Message {

    private static int sNextId = 1;

    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        synchronized (Message.class) {
            this.messageId = sNextId++;
        }
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
