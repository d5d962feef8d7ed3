/*
 * Base for screens: on creation each activity registers with the shared ActivityManager and
 * fetches the input method service, and on destruction it cancels any pending cancelable task and
 * unregisters. Subclasses provide bindEvent and initUI and can reuse the keyboard and
 * loading-animation helpers.
 */
package com.telrivio.library.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import org.xutils.common.Callback;

public abstract class BaseActivity extends FragmentActivity {

    protected ActivityManager activityManager = null;
    protected InputMethodManager mInputMethodManager;
    //可取消的任务，销毁时取消
    protected Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityManager = ActivityManager.getInstance();
        // Registering here pairs with removeActivity in onDestroy, so the stack reflects the
        // activities that are still alive.
        activityManager.pushActivity(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * Click事件的绑定
     */
    protected abstract void bindEvent();


    /**
     * 初始化UI
     */
    protected abstract void initUI();


    /**
     * 显示键盘
     */
    protected void showSoftInput(View view) {
        // Relies on mInputMethodManager, which is set only in onCreate, so it must not be called
        // before that.
        mInputMethodManager.showSoftInput(view, 0);
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput(View view) {
        mInputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * 显示加载动画
     */
    protected void showLoading(View layout, ImageView loading) {
        if (layout != null)
            layout.setVisibility(View.VISIBLE);
        if (loading != null) {
            // The ImageView background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException; a null background is skipped.
            AnimationDrawable drawable = (AnimationDrawable) loading.getBackground();
            if (drawable != null)
                drawable.start();
        }
    }

    protected void hideLoading(View layout, ImageView loading) {
        if (layout != null)
            layout.setVisibility(View.GONE);
        if (loading != null) {
            // Mirrors showLoading: the layout becomes GONE, taking no space, and the frame
            // animation stops.
            AnimationDrawable drawable = (AnimationDrawable) loading.getBackground();
            if (drawable != null)
                drawable.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task that is already cancelled is not cancelled again; one left in cancelable would
        // otherwise keep running after the screen is gone.
        if (cancelable != null && !cancelable.isCancelled())
            cancelable.cancel();
        activityManager.removeActivity(this);

    }
}
