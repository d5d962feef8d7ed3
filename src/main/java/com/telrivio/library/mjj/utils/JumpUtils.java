/*
 * Static helpers for screen jumps, handler messages and login state. One opens the photo screen
 * for a given user, one posts a pooled Message, and two read stored login values; the last asks
 * the user to log in and then launches a login screen by action name.
 */
package com.telrivio.library.mjj.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telrivio.library.mjj.ui.MJJFiltratePhotosActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;

public class JumpUtils {

    /**
     * The four extras go out under these exact keys, with isUser always true, so the keys must
     * match what the target activity reads.
     */
    public static void goUserFace(Activity activity, String userId, String url, String userName) {
        Intent intent = new Intent(activity, MJJFiltratePhotosActivity.class);
        intent.putExtra("isUser", true);
        intent.putExtra("userId", userId);
        intent.putExtra("photo", url);
        intent.putExtra("name", userName);
        activity.startActivity(intent);
    }
    /**
     * A null handler is skipped silently; otherwise the Message comes from the shared pool and is
     * queued on that handler's thread.
     */
    public static void sendMessage(Handler handler, int msgType, int arg1, int arg2, Object obj) {
        if (null != handler) {
            Message msg = Message.obtain(handler, msgType, arg1, arg2, obj);
            msg.sendToTarget();
        }
    }
    /**
     * 判断是否已经登录
     *
     * @activity：Activity
     */
    public static boolean isLogin(Activity activity) {
        return SPUtils.getSharePreBoolean(activity, "userIslogin", false);
    }

    /**
     * 跳转登录
     *
     * @activity：上下文
     */
    public static void goLogin(final Activity activity) {
        String loginType = SPUtils.getSharePreStr(activity, "userRole");
        // Only a stored role of "3" shows the prompt; any other value returns without doing
        // anything.
        if ("3".equals(loginType)) {
            //未登录
            BaseDialogs.showTwoBtnDialog(activity, "请登录", "", "取消", "登录", false, new BaseDialogs.DialogClickListener() {

                @Override
                public void confirm() {
                    // The intent is implicit and built from the package name, so a package com.a.b
                    // starts the activity that declares the action com.a.b.Login.
                    Intent intent = new Intent(activity.getPackageName() + ".Login");
                    activity.startActivity(intent);
                }

                @Override
                public void cancel() {
                }
            });

        }
    }
}
