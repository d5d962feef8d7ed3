// Plain stand-in for the RongCloud chat kit (no chat server can be reached here): init makes the
// one instance, connect answers through its callback at once (the token stands for the user) and
// reports CONNECTED, disconnect reports DISCONNECTED, and a private chat is asked for by the
// conversation address the kit's chat screen is declared for (none is, here); nothing leaves the
// machine.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * connect calls back on the caller's thread before it returns, and the status listener hears
 * CONNECTED only after onSuccess has run; the real RongIM reaches a chat server and answers later.
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public enum SentMessageErrorCode {
        NOT_IN_DISCUSSION
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface LocationProvider {
        interface LocationCallback {
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    private static RongIM sInstance;

    private final RongIMClient mClient = new RongIMClient();

    public static void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            RongContext.init(app != null ? app : context);
            sInstance = new RongIM();
        }
    }

    /** Null until init has run. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (sInstance == null) {
            callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
        } else if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
            RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
    }

    public RongIMClient getRongIMClient() {
        return mClient;
    }

    public void disconnect() {
        RongIMClient.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no chat screen is declared: nothing to open
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        if (userInfo != null && RongContext.getInstance() != null) {
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }
    }

    // The kit's chat and conversation-list screens aren't here, so nothing would ask these.

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    /**
     * The provider and the cache flag are dropped here, unlike RongIM, which keeps the provider to
     * look up the users its chat screens show.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
    }
}
