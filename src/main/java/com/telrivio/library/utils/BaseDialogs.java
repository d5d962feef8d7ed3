/*
 * Builds the app's modal dialogs: a looping progress spinner, a two-button confirm/cancel prompt
 * and a single-button notice. The three showTwoBtnDialog overloads all end in the seven-argument
 * one, which fills in the labels, alignment and content. The button dialogs show themselves and
 * close on a button press. Only then, 200 ms later on a Handler, do they call the matching
 * DialogClickListener method, so the callback runs after the dialog is gone. alertProgress returns
 * its dialog unshown.
 */
package com.telrivio.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * 对话框
 *
 */
public class BaseDialogs {

    /**
     * Callback for the button dialogs; the single-button dialog only calls confirm(), and closing
     * by an outside touch calls neither method.
     */
    public interface DialogClickListener {
        public void confirm();

        public void cancel();
    }

    /**
     * 返回一个Dialog对象
     *
     * @param activity
     * @return
     */
    public static Dialog alertProgress(Activity activity) {
        // Returned without show(); the caller shows it and dismisses it, which also stops the
        // animation.
        Dialog lDialog = new Dialog(activity, R.style.LoadingDialogStyle);
        lDialog.setCanceledOnTouchOutside(false);
        lDialog.setContentView(R.layout.base_progress);
        ImageView imageView = (ImageView) lDialog.findViewById(R.id.progress_image);
        // The cast needs the progress_image background in base_progress to be a frame animation,
        // otherwise it throws ClassCastException.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        // Stopping on dismiss keeps the frame animation from running on after the dialog closes.
        lDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        });
        return lDialog;
    }

    /**
     * 弹出两个btn选择对话框
     *
     * @param activity
     * @param title
     * @param content  null则隐藏
     * @param dialogClickListener
     * @return
     */
    public static Dialog showTwoBtnDialog(Activity activity, String title, String content, DialogClickListener dialogClickListener) {
        // Uses the labels "取消" (cancel) and "确认" (confirm), and leaves the content alignment as
        // the layout sets it.
        return showTwoBtnDialog(activity, title, content, "取消", "确认", false, dialogClickListener);
    }
    /**
     * 弹出两个btn选择对话框
     *
     * @param activity
     * @param title
     * @param content  null则隐藏
     * @param dialogClickListener
     * @return
     */
    public static Dialog showTwoBtnDialog(Activity activity, String title, String content, boolean iscenture, DialogClickListener dialogClickListener) {
        // Same default labels, with the caller choosing whether the content is centered.
        return showTwoBtnDialog(activity, title, content, "取消", "确认", iscenture, dialogClickListener);
    }
    /**
     * 弹出两个btn选择对话框
     *
     * @param activity
     * @param title
     * @param content            null则隐藏
     * @param cancel
     * @param confirm
     * @param dialogClickListener
     * @return
     */

    public static Dialog showTwoBtnDialog(final Activity activity, String title, String content, String cancel, String confirm, boolean iscenture, final DialogClickListener dialogClickListener) {

        final Dialog dialog = new Dialog(activity, R.style.LoadingDialogStyle);
        // Touching outside closes this dialog, and no listener method is called then.
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialogs_two_btn, null);

        Button btn_baocun = (Button) view.findViewById(R.id.btn_confirm);
        Button btn_quxiao = (Button) view.findViewById(R.id.btn_cancel);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // iscenture only adds horizontal centering; false keeps the gravity from the layout.
        if (iscenture) {
            tv_content.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        btn_baocun.setText(confirm);
        btn_quxiao.setText(cancel);

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        // Null or empty content hides the content line (GONE, so it takes no space), leaving the
        // title and buttons.
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }

        dialog.setContentView(view);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes now and calls cancel() 200 ms later, so the listener runs after the
                // dialog has closed; a null listener just closes it.
                dialog.dismiss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.cancel();
                        }
                    }
                }, 200);
            }
        });

        btn_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same order as the cancel button: close first, then call confirm() after 200 ms.
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.confirm();
                        }
                    }
                }, 200);
            }
        });
        // Shown here, unlike alertProgress; the returned dialog lets the caller close it early.
        dialog.show();

        return dialog;
    }

    /**
     * 弹出单个btn选择对话框
     *
     * @param activity
     * @param title
     * @param content
     * @param dialogClickListener
     * @return
     */
    public static Dialog showSingleBtnDialog(Activity activity, String title, String content, final DialogClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(activity, R.style.LoadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialogs_single_btn, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        tv_title.setText(title);
        // Content is set as given even when empty, unlike the two-button dialog, which hides empty
        // content.
        tv_content.setText(content);

        dialog.setContentView(view);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes first, then calls confirm() after 200 ms; this dialog never calls
                // cancel().
                dialog.dismiss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.confirm();
                        }
                    }
                }, 200);
            }
        });

        dialog.show();

        return dialog;
    }
}
