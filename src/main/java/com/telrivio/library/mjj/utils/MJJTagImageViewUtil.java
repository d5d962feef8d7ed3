/*
 * Makes a view square, with each side equal to the screen width reported by the application
 * instance.
 */
package com.telrivio.library.mjj.utils;

import android.view.View;

import com.telrivio.library.application.BaseApplication;

public class MJJTagImageViewUtil {

    /**
     * The view must already have layout params, because they are changed in place.
     */
    public static void setSize(View imageView) {
        android.view.ViewGroup.LayoutParams linearParams = imageView.getLayoutParams(); //取控件当前的布局参数

        linearParams.height = BaseApplication.getInstance().getScreenWidth();// 控件的高设成屏幕宽度

        linearParams.width = BaseApplication.getInstance().getScreenWidth();// 控件的宽设成屏幕宽度
        imageView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
    }


}
