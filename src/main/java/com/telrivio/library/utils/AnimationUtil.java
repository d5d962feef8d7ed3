/*
 * Two 300 ms slides measured in the view's own height. One makes the view visible and moves it up
 * from one height below its place. The other moves it down by its height and sets it GONE.
 */
package com.telrivio.library.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom bar into place from below, or out of sight below it.
 */
public class AnimationUtil {

	private static final long DURATION = 300;

	/** 从下方移到自身位置并显示 */
	public static void translateFromUp(View view) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(DURATION);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/** 移到下方屏幕外并隐藏 */
	public static void translateToBelow(View view) {
		// Returns at once for a view that is already hidden or invisible, so a repeat call starts
		// no second slide.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}
}
