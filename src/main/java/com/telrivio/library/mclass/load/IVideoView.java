/*
 * Puts its own prepared listener on the superclass. When the player is prepared, that listener
 * keeps the MediaPlayer, attaches the stored seek-complete and size-change listeners to it, and
 * then calls the listener given to setOnPreparedListener, which only stores it. The video size
 * getters read the kept player and return 0 before preparation.
 */
package com.telrivio.library.mclass.load;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Android's VideoView with what the player screen also asks of it: a seek-complete listener, a
 * size-change callback, the video's own size, and a size to draw it at.
 */
public class IVideoView extends VideoView {

	public interface SizeChangeLinstener {
		void doMyThings();
	}

	/**
	 * Null until the first onPrepared; getVideoWidth and getVideoHeight return 0 while it is null.
	 */
	private MediaPlayer mPlayer;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private SizeChangeLinstener mSizeChangeLinstener;

	public IVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer = mp;
				// The field is read only at prepare time, so a listener set after preparation is
				// not attached to the current player.
				mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						if (mSizeChangeLinstener != null) {
							mSizeChangeLinstener.doMyThings();
						}
					}
				});
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	/**
	 * Overriding keeps the constructor's listener on the superclass; the caller's listener is run
	 * from inside it.
	 */
	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setSizeChangeLinstener(SizeChangeLinstener l) {
		mSizeChangeLinstener = l;
	}

	public int getVideoWidth() {
		return mPlayer == null ? 0 : mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer == null ? 0 : mPlayer.getVideoHeight();
	}

	/**
	 * getLayoutParams is used without a null check, so this needs a view that already has layout
	 * params.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}
