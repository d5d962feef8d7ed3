/*
 * Tracks open activities in a process-wide stack of weak references, so the stack never keeps an
 * activity alive by itself. Activities push themselves on creation and remove themselves on
 * destruction. The clear methods pop from the top and call finish on each live activity, skipping
 * entries whose activity has already been collected. Every method that touches the stack is
 * synchronized on the single instance.
 */
package com.telrivio.library.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityManager {

    private static ActivityManager mTimerManager = null;
    /**
     * 堆栈当中管理的需要注意的是一定要弱引用处理
     */
    private Stack<WeakReference<Activity>> mActivities;

    public ActivityManager() {
        mActivities = new Stack<>();
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public static ActivityManager getInstance() {
        if (mTimerManager == null) {
            mTimerManager = new ActivityManager();
        }
        return mTimerManager;
    }

    /**
     * Throws NoSuchElementException on an empty stack, and returns null when the top activity has
     * already been collected.
     */
    public synchronized Activity getStackTopActivity() {
        return mActivities.lastElement().get();
    }

    /**
     * 入堆栈
     */
    public synchronized void pushActivity(Activity mActivity) {
        if (mActivity == null) {
            throw new NullPointerException();
        }
        mActivities.push(new WeakReference<>(mActivity));
    }

    /**
     * 出栈
     */
    public synchronized void popActivity() {
        // Pop removes the entry before finish is called; an empty stack throws
        // EmptyStackException.
        Activity activity = mActivities.pop().get();

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 移除栈中activity
     */
    public synchronized boolean removeActivity(Activity activity) {
        if (mActivities.isEmpty()) {
            return false;
        }
        // The common case, the activity on top, is popped directly without calling finish;
        // otherwise a linear search from the bottom removes the first entry holding an equal
        // activity. When popActivity has already taken the activity off, the later call from
        // onDestroy finds no match and returns false.
        if (activity != mActivities.lastElement().get()) {
            WeakReference<Activity> target = null;
            for (int i = 0; i < mActivities.size(); i++) {
                WeakReference<Activity> temp = mActivities.get(i);
                if (activity.equals(temp.get())) {
                    target = temp;
                    break;
                }
            }
            if (target != null) {
                mActivities.remove(target);
                return true;
            }
            return false;
        } else {
            mActivities.pop();
            return true;
        }
    }

    /**
     * 检测当前栈当中是否含有Activity；
     */
    public synchronized Boolean hasActivity() {
        return !mActivities.empty();
    }

    /**
     * 清除栈中对象，直到遇到传入类型的Activity
     */
    public synchronized void clearStackExcept(Class cls) {
        // Stops at the first live activity whose exact class equals cls, so a subclass does not
        // match; if none matches, the stack ends empty with every live activity finished.
        while (!mActivities.isEmpty()) {
            Activity mActivity = mActivities.lastElement().get();
            if (mActivity == null) {
                mActivities.pop();
                continue;
            }

            if (mActivity.getClass().equals(cls)) {
                break;
            }
            popActivity();
        }
    }

    /**
     * 清除栈
     */
    public synchronized void clearStack() {
        // Cleared references are dropped without a finish call, and each live one is finished
        // through popActivity.
        while (!mActivities.isEmpty()) {
            Activity mActivity = mActivities.lastElement().get();
            if (mActivity == null) {
                mActivities.pop();
                continue;
            }

            popActivity();
        }
    }
}
