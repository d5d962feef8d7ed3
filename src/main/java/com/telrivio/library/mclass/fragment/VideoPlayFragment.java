/*
 * Plays a video above the details screen using the platform VideoView and a custom control bar.
 * After the view is created, a caller invokes one of the getPlaydata overloads, and play sets the
 * URI. The prepared callback then sets the seek range and calls start, which begins a PROGRESS
 * message that repeats every second while playing. A HIDE message hides the bar five seconds after
 * it was last shown. The host must be VideoDetailsActivity, which this fragment calls on
 * completion and on full-screen changes.
 */
package com.telrivio.library.mclass.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.NewMoviceData;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;

/**
 * 视频详情页上方的播放器（Android的VideoView）：播放网络视频（高清/流畅两个地址）或本地文件，
 * 控制栏可暂停、拖动进度、切换清晰度、全屏；播完回到详情。
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static, so it is shared by all instances and readable from other classes; onDestroyView
	 * resets it and isPrepare.
	 */
	public static boolean isBig = false;// 是否全屏
	public static boolean isPrepare = false;// 视频是否已准备好
	/**
	 * Static and rebuilt in each onCreateView: a single tap shows the controls and a double tap
	 * toggles playback, but only for events fed to it from outside this class.
	 */
	public static GestureDetector mGestureDetector;

	/**
	 * Message codes for mHandler: PROGRESS refreshes the seek bar and time, and HIDE hides the
	 * control bar.
	 */
	private static final int PROGRESS = 1;
	private static final int HIDE = 2;
	private VideoView vv_video_play;
	private View ll_video_play_control;
	private ImageView iv_video_play_state;
	private TextView tv_video_play_title, tv_video_play_current, tv_video_play_total, tv_video_play_definition;
	private SeekBar sb_video_play;
	private String clearFile, smoothFile;
	/**
	 * True while the clear source is selected; the definition button switches to the other URL.
	 */
	private boolean isClear = true;
	/**
	 * Height saved before going full screen and restored by changeToSamll; 0 means no height has
	 * been saved yet.
	 */
	private int smallHeight;

	/**
	 * PROGRESS reschedules itself only while the video is playing, so a pause or completion ends
	 * the loop until start sends it again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PROGRESS && vv_video_play != null) {
				int position = vv_video_play.getCurrentPosition();
				sb_video_play.setProgress(position);
				tv_video_play_current.setText(formatTime(position));
				if (vv_video_play.isPlaying()) {
					// For example, at 65000 ms the bar moves to 65000 and the text reads 00:01:05,
					// with the next update one second later.
					sendEmptyMessageDelayed(PROGRESS, 1000);
				}
			} else if (msg.what == HIDE && ll_video_play_control != null) {
				ll_video_play_control.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mclass_fragment_videoplay, container, false);
		vv_video_play = (VideoView) view.findViewById(R.id.vv_video_play);
		ll_video_play_control = view.findViewById(R.id.ll_video_play_control);
		iv_video_play_state = (ImageView) view.findViewById(R.id.iv_video_play_state);
		tv_video_play_title = (TextView) view.findViewById(R.id.tv_video_play_title);
		tv_video_play_current = (TextView) view.findViewById(R.id.tv_video_play_current);
		tv_video_play_total = (TextView) view.findViewById(R.id.tv_video_play_total);
		tv_video_play_definition = (TextView) view.findViewById(R.id.tv_video_play_definition);
		sb_video_play = (SeekBar) view.findViewById(R.id.sb_video_play);
		iv_video_play_state.setOnClickListener(this);
		tv_video_play_definition.setOnClickListener(this);
		view.findViewById(R.id.iv_video_play_full).setOnClickListener(this);
		// Preparation finishes after setVideoURI, and only then is the duration known, so the
		// bar's maximum and the total text are set before playback begins.
		vv_video_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepare = true;
				sb_video_play.setMax(vv_video_play.getDuration());
				tv_video_play_total.setText(formatTime(vv_video_play.getDuration()));
				start();
			}
		});
		vv_video_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Shows the paused icon, then tells the host through setResume; getActivity is
				// cast to VideoDetailsActivity.
				isPrepare = false;
				iv_video_play_state.setImageResource(R.drawable.btn_pause);
				((VideoDetailsActivity) getActivity()).setResume();
			}
		});
		sb_video_play.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The PROGRESS loop's setProgress also fires this listener with fromUser false, so
				// only a user drag may seek.
				if (fromUser) {
					vv_video_play.seekTo(progress);
					tv_video_play_current.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Keeps the bar visible while dragging; releasing it re-arms the five-second hide.
				mHandler.removeMessages(HIDE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mHandler.sendEmptyMessageDelayed(HIDE, 5000);
			}
		});
		mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				showController();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				togglePlay();
				return true;
			}
		});
		return view;
	}

	/** 播放网络视频，默认高清 */
	public void getPlaydata(NewMoviceData result) {
		// Both URLs are kept so the definition button can swap between them, and playback starts
		// from the clear one at position 0.
		clearFile = result.clearFile;
		smoothFile = result.smoothFile;
		isClear = true;
		tv_video_play_definition.setVisibility(View.VISIBLE);
		tv_video_play_definition.setText(getString(R.string.mclass_gaoqing));
		play(result.name, clearFile, 0);
	}

	/** 播放本地文件 */
	public void getPlaydata(String name, String path) {
		// A local file has no second source, so both URLs are cleared and the definition button is
		// hidden.
		clearFile = null;
		smoothFile = null;
		tv_video_play_definition.setVisibility(View.GONE);
		play(name, path, 0);
	}

	private void play(String name, String path, int position) {
		// Stays false until the new source's prepared callback fires.
		isPrepare = false;
		tv_video_play_title.setText(name);
		vv_video_play.setVideoURI(Uri.parse(path));
		// Used when switching definition to resume where the old source was; VideoView applies a
		// seek requested before preparation once the source is prepared.
		if (position > 0) {
			vv_video_play.seekTo(position);
		}
		showController();
	}

	private void start() {
		vv_video_play.start();
		// btn_play marks the playing state and btn_pause the paused one, here and in togglePlay,
		// onPause and completion.
		iv_video_play_state.setImageResource(R.drawable.btn_play);
		// Restarts the progress loop, which had stopped while not playing.
		mHandler.sendEmptyMessage(PROGRESS);
	}

	private void togglePlay() {
		if (vv_video_play.isPlaying()) {
			vv_video_play.pause();
			iv_video_play_state.setImageResource(R.drawable.btn_pause);
		} else {
			start();
		}
	}

	private void showController() {
		ll_video_play_control.setVisibility(View.VISIBLE);
		// Removing any pending HIDE first makes each call restart the five-second timer, instead
		// of an older timer hiding the bar early.
		mHandler.removeMessages(HIDE);
		mHandler.sendEmptyMessageDelayed(HIDE, 5000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_video_play_state) {
			togglePlay();
		} else if (v.getId() == R.id.tv_video_play_definition) {
			// If the other source is empty, for example clear is playing and smoothFile is blank,
			// nothing changes. Otherwise the flag flips, the label updates and play reloads at the
			// current position.
			String next = isClear ? smoothFile : clearFile;
			if (!TextUtils.isEmpty(next)) {
				isClear = !isClear;
				tv_video_play_definition.setText(getString(isClear ? R.string.mclass_gaoqing : R.string.mclass_liuchang));
				play(tv_video_play_title.getText().toString(), next, vv_video_play.getCurrentPosition());
			}
		} else if (v.getId() == R.id.iv_video_play_full) {
			// Going large saves the current height, sets MATCH_PARENT and tells the host; going
			// back restores through changeToSamll and then tells the host.
			if (isBig) {
				changeToSamll();
				((VideoDetailsActivity) getActivity()).changeToSmall();
			} else {
				isBig = true;
				View view = getView();
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				smallHeight = lp.height;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				view.setLayoutParams(lp);
				((VideoDetailsActivity) getActivity()).changeToBig();
			}
		}
		// Any click on a control restarts the hide timer.
		showController();
	}

	/** 从全屏回到小屏 */
	public void changeToSamll() {
		isBig = false;
		View view = getView();
		// Skips the restore if the view is gone or no height was saved, for example when called
		// before the player was ever made full screen.
		if (view != null && smallHeight != 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height = smallHeight;
			view.setLayoutParams(lp);
		}
	}

	/** 详情页转来的触摸：显示控制栏 */
	public boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			showController();
		}
		// Always consumes the event, but only ACTION_UP shows the controls.
		return true;
	}

	private String formatTime(int ms) {
		// For example, 3725000 ms is 3725 s and is shown as 01:02:05.
		int s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (vv_video_play.isPlaying()) {
			vv_video_play.pause();
			iv_video_play_state.setImageResource(R.drawable.btn_pause);
		}
	}

	@Override
	public void onDestroyView() {
		// Drops pending PROGRESS and HIDE messages so none run against destroyed views, then stops
		// the player and resets the shared flags.
		mHandler.removeCallbacksAndMessages(null);
		vv_video_play.stopPlayback();
		isBig = false;
		isPrepare = false;
		super.onDestroyView();
	}
}
