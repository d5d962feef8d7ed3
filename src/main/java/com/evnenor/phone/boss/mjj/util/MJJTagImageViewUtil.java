/*
 * Forces a TagImageView into a square whose sides equal the screen width from the application's
 * device info. The view must already have layout params, since they are edited in place and
 * reapplied.
 */
package com.evnenor.phone.boss.mjj.util;

import android.view.ViewGroup;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.mjj.view.TagImageView;

/**
 * 设置tagImageView的大小
 */
public class MJJTagImageViewUtil {

	public static void setSize(TagImageView tag_image){
		ViewGroup.LayoutParams linearParams = tag_image.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();// 宽高都设成屏幕宽度
		linearParams.width = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();
		tag_image.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
	}
}
