/*
 * Shows a password prompt whose OK image checks the trimmed input. Only if every check passes does
 * it close the dialog and hand the password to the listener 200 ms later. A failed check shows a
 * short toast and leaves the dialog open.
 */
package com.telrivio.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telrivio.library.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassDialogUtils {
    public interface PassDialogClickListener {
        public void confirm(String password);
    }
    public static Dialog showPassDialog(final Activity activity, final PassDialogClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(activity, R.style.LoadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialogs_password, null);
        dialog.setContentView(view);
        final EditText et_password=(EditText)view.findViewById(R.id.et_password);
        // Masks the typed characters on screen; the text read back is still plain.
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ImageView iv_password_ok = (ImageView) view.findViewById(R.id.iv_password_ok);
        iv_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password =et_password.getText().toString().trim();
                // Matches any character in the CJK unified ideograph range, which the second check
                // rejects.
                String regEx = "[\\u4e00-\\u9fa5]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(password);
                // Checks run in the order empty, Chinese characters, then length, so only the
                // first failing rule shows a toast; e.g. "   " trims to empty and is refused
                // before the other checks.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(activity, "密码不能为空");
                    return;
                }
                if (m.find()) {
                    ToastUtils.showShort(activity, "密码不能包含汉字");
                    return;
                }
                // Length counts chars after trimming, so 12 passes and 13 is refused.
                if (password.length() > 12) {
                    ToastUtils.showShort(activity, "密码长度最多12位");
                    return;
                }
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.confirm(password);
                        }
                    }
                }, 200);
            }
        });
        dialog.show();
        return dialog;
    }
}
