// Plain stand-in for the RongCloud chat service (it can't run here): the kinds of conversation.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
