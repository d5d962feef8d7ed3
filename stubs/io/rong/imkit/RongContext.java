// Plain stand-in for the RongCloud chat kit (the service can't run here): the kit's context, with
// the users it shows in chats, by user id.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private final Map<String, UserInfo> mUserInfoCache = new ConcurrentHashMap<String, UserInfo>();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongContext(context);
        }
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return sInstance;
    }

    public Map<String, UserInfo> getUserInfoCache() {
        return mUserInfoCache;
    }

    /** No conversation type is gathered into one list entry here. */
    public boolean getConversationGatherState(String conversationType) {
        return false;
    }
}
