/*
 * Base for fragments that show a frame-animation loading indicator and run a cancelable xUtils
 * request. Subclasses keep the in-flight request in cancelable so onDestroy can stop it. In
 * callbacks they can call isRequestBackOnFragmentClose to drop results meant for a fragment that
 * is gone. They must supply initUI and bindEvent.
 */
package com.telrivio.library.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import org.xutils.common.Callback;

public abstract class BaseFragment extends Fragment {
    protected Callback.Cancelable cancelable;

    protected void showLoading(View layoutLoading, ImageView imageViewLoading) {
        if (layoutLoading != null) {
            layoutLoading.setVisibility(View.VISIBLE);
        }
        if (imageViewLoading != null) {
            // The cast assumes the image view's background is an AnimationDrawable; any other
            // drawable type throws ClassCastException, while a null background is skipped.
            AnimationDrawable frameAnim = (AnimationDrawable) imageViewLoading.getBackground();
            if (frameAnim != null) {
                frameAnim.start();
            }
        }
    }

    protected void hideLoading(View layoutLoading, ImageView imageViewLoading) {
        if (layoutLoading != null) {
            layoutLoading.setVisibility(View.GONE);
        }
        if (imageViewLoading != null) {
            AnimationDrawable frameAnim = (AnimationDrawable) imageViewLoading.getBackground();
            if (frameAnim != null) {
                frameAnim.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request that is still live is cancelled when the fragment is destroyed; one
        // already cancelled is left as it is.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * 关闭当前fragment时，是否需要取消请求：如果接口返回时，当前请求已经被关闭，则取消请求回调
     * @return true - 取消请求，false - 继续请求
     */
    protected boolean isRequestBackOnFragmentClose(Fragment className) {
        // A null fragment or one no longer added to its activity yields true, telling the callback
        // to discard the response.
        if (className == null || className.isAdded() == false) {
            return true;
        }
        return false;
    }

    /**
     * 初始化UI
     */
    protected abstract void initUI();

    /**
     * 绑定事件
     */
    protected abstract void bindEvent();
}
