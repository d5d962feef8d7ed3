/*
 * Watches its own laid-out height to tell when the soft keyboard opens or closes. The largest
 * height seen is taken as the height without a keyboard; a smaller height reports SHOW once, and a
 * return to exactly that height reports HIDE once.
 */
package com.telrivio.library.mjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens (its height shrinks: KEYBOARD_STATE_SHOW)
 * or closes (it grows back: KEYBOARD_STATE_HIDE).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener listener;
	private boolean hasKeyboard;
	private int fullHeight;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int height = b - t;
		// Example: layouts of 1800 then 1100 give SHOW; going back to 1800 gives HIDE.
		fullHeight = Math.max(fullHeight, height);
		// fullHeight is still updated while no listener is set, so the no-keyboard height is
		// already known when one is attached later.
		if (listener == null || height == 0) {
			return;
		}
		if (!hasKeyboard && height < fullHeight) {
			hasKeyboard = true;
			listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (hasKeyboard && height == fullHeight) {
			hasKeyboard = false;
			listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}
}
