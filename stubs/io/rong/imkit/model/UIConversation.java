// Plain stand-in for the RongCloud chat kit (the service can't run here): a conversation as a
// conversation-list row holds it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final boolean top;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, boolean top) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.top = top;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public boolean isTop() {
        return top;
    }
}
