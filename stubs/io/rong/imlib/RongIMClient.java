// Plain stand-in for the RongCloud chat service (no chat server can be reached here): keeps the
// messages that arrived in this process, unread until deleted, and the pinned conversations.
// With no server, a message sent to someone comes straight back as that person's reply, so the
// registered receive listener runs as it would for a real one.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;

    private final List<Message> mUnread = new ArrayList<Message>();
    private final Set<String> mTop = new HashSet<String>();

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /** Tells the registered status listener, if any. */
    public static void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (sStatusListener != null) {
            sStatusListener.onChanged(status);
        }
    }

    /** Sends content to targetId; it comes back as targetId's message. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message reply = new Message(type, targetId, content);
        synchronized (mUnread) {
            mUnread.add(reply);
        }
        if (sReceiveListener != null) {
            sReceiveListener.onReceived(reply, 0);
        }
        return reply;
    }

    public int getTotalUnreadCount() {
        synchronized (mUnread) {
            return mUnread.size();
        }
    }

    public void deleteMessages(int[] messageIds) {
        synchronized (mUnread) {
            for (Iterator<Message> it = mUnread.iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int messageId : messageIds) {
                    if (id == messageId) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        if (isTop) {
            mTop.add(type.getName() + "/" + targetId);
        } else {
            mTop.remove(type.getName() + "/" + targetId);
        }
    }

    public boolean isConversationTop(Conversation.ConversationType type, String targetId) {
        return mTop.contains(type.getName() + "/" + targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        mTop.remove(type.getName() + "/" + targetId);
        synchronized (mUnread) {
            for (Iterator<Message> it = mUnread.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (m.getConversationType() == type && targetId.equals(m.getTargetId())) {
                    it.remove();
                }
            }
        }
    }
}
