/*
 * Plays one video, taken from the URI in the launching Intent, in a landscape full-screen Activity
 * with top and bottom control bars that hide themselves. onCreate sets the window flags and
 * registers receivers, reads the URI and file name, wires the views and player listeners, then
 * hands the URI to the IVideoView. The prepared callback starts playback and starts a Handler loop
 * that keeps refreshing the progress bar, clock and battery icon. Taps, double taps, long presses
 * and swipes become controller toggling, scale changes, play/pause, seeking and volume changes.
 * Lifecycle methods save the position on pause, seek back and restart on resume, and on destroy
 * unregister receivers and clear pending messages.
 */
package com.telrivio.library.mclass.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.load.IVideoView;

import java.util.Calendar;

/**
 * 技术信息：AVD恢复：在OnPause执行SetPlayPause,在OnPause记录currentplayposition,在OnResume方法中执行Seek，并执行Play
 */
public class LocalVideoPlayerActivity extends Activity implements OnClickListener{
	/**
	 * Set from the layout in onCreate before any other init step; nearly every method dereferences
	 * it without a null check.
	 */
	private IVideoView mVideoView = null;
	private SeekBar seekBar = null;// 进度条
	private TextView durationTextView = null;// 总时间
	private TextView playedTextView = null;// 播放了的时间

	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;

	private ImageView mPrevious = null;
	private ImageView mPlay = null;
	private ImageView mNext = null;
	/**
	 * Handler message codes; PROGRESS_CHANGED drives the refresh loop, HIDE_CONTROLER hides both
	 * bars, PAUSE pauses the player.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1; // 进度板设置不显示
	private static final int PAUSE = 3;
	/**
	 * Flags for setVideoScale; they share values with the message codes but are only ever compared
	 * inside setVideoScale.
	 */
	private static final int SCREEN_FULL = 0; // 全屏
	private static final int SCREEN_DEFAULT = 1; // 默认比例
	/**
	 * Static, so the size measured by getScreenSize is shared by every instance and is refreshed
	 * on each configuration change.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlViewHeight = 0;
	/**
	 * Delay in milliseconds before a posted HIDE_CONTROLER hides the bars.
	 */
	private static final int TIME = 6868;
	private boolean isControllerShow = true;// 播放器控制栏是否显示
	private boolean isPaused = false;// 暂停状态
	private boolean isFullScreen = false;// 是否全屏
	private boolean isSilent = false;// 是否静音
	private boolean isOnline = false;// 是否播放网络视频

	/**
	 * Debounce window in ms: with taps at 1000 and 1500, the second is ignored because 500 < 800.
	 * Each gesture keeps its own timestamp below, so different gestures don't block each other.
	 */
	private static long CLICK_INTERVAL = 800;// 防抖动
	private long lastTimemPlayListener;
	private long lastTimeonLongPress;
	private long lastTimeonSingleTapConfirmed;
	private long lastTimeonDoubleTap;

	private int mAudioMax;
	private View mControlView;// 透明控制板
	private Uri uri;// Uri
	/**
	 * Position in ms saved in onPause and sought back to in onResume.
	 */
	private int playedTime;// 当前播放的时间
	private boolean isChangedVideo = false;

	ExitListenerReceiver exitre = null;
	private boolean mDragging;
	/**
	 * Shorter screen side in pixels, measured lazily on the first touch and used to scale vertical
	 * swipes for volume and brightness.
	 */
	private int mSurfaceYDisplayRange;
	private float mTouchX, mTouchY;// 滑动
	private boolean mIsAudioOrBrightnessChanged;

	private boolean mEnableWheelbar;
	private boolean mIsFirstBrightnessGesture;
	private boolean mEnableBrightnessGesture;
	/**
	 * Stream volume captured at ACTION_DOWN; vertical swipes are applied relative to it, not to
	 * the live volume.
	 */
	private int mVol;

	private ImageView control_sound;
	private TextView play_top_text;
	private View play_top_image;
	private String fileName;
	private TextView last_modify;
	private ImageView battery_state;
	private View rl_big_top;
	private ImageView control_definition;
	private SeekBar seekbar_voice;
	/**
	 * Last non-muted volume level; muting keeps it so unmuting can restore it.
	 */
	private int currentVolume;

	private Intent mIntent;
	/**
	 * 接受到在线视频加载完成，准备播放的回调函数
	 */
	OnPreparedListener linstent = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Fills the screen first, then reads the duration, which sets the seek bar range in
			// milliseconds.
			setVideoScale(SCREEN_FULL);
			isFullScreen = true;
			if (isControllerShow) {
				showController();
			}
			int i = mVideoView.getDuration();
			seekBar.setMax(i);
			// Duration text from ms: 3725000 ms gives 3725 s, 62 min, 1 h, 5 s, then 2 min, shown
			// as 01:02:05; under an hour only mm:ss.
			i = i / 1000;
			int minute = i / 60;
			int hour = minute / 60;
			int second = i % 60;
			minute %= 60;
			if (hour > 0) {
				durationTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
			} else {
				durationTextView.setText(String.format("%02d:%02d", minute, second));
			}

			mVideoView.start();
			mPlay.setImageResource(R.drawable.btn_play);
			hideControllerDelay();
			// Starts the progress loop; it reposts itself only while playing and not dragging.
			mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		}

	};

	private View.OnClickListener mPlayListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.control_play_state) {
				long timemPlayListener = System.currentTimeMillis();
				if (timemPlayListener - lastTimemPlayListener >= CLICK_INTERVAL) {
					lastTimemPlayListener = timemPlayListener;
					cancelDelayHide();
					// isPaused is flipped after the branch, so the branch reads the state before
					// this click.
					if (isPaused) {
						mVideoView.start();
						mPlay.setImageResource(R.drawable.btn_play);
						hideControllerDelay();
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);
					} else {
						mVideoView.pause();
						mPlay.setImageResource(R.drawable.btn_pause);
					}
					isPaused = !isPaused;
				}
			}
		}
	};

	private View.OnClickListener mPreviousListener = new View.OnClickListener() {
		public void onClick(View v) {
			int tempNum = mVideoView.getCurrentPosition();
			// Jumps back 15 seconds (15000 ms); setprogress then redraws the bar and played time
			// from the new position.
			tempNum -= 5000 * 3;
			mVideoView.seekTo(tempNum);
			setprogress();
		}
	};

	private View.OnClickListener mNextListener = new View.OnClickListener() {
		public void onClick(View v) {
			int tempNum = mVideoView.getCurrentPosition();
			// Jumps forward 15 seconds.
			tempNum += 5000 * 3;
			mVideoView.seekTo(tempNum);
			setprogress();
		}
	};

	private int level;
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Battery percent from the sticky ACTION_BATTERY_CHANGED broadcast, or 0 when the
			// extra is absent; shown on the next progress tick.
			level = intent.getIntExtra("level", 0);

		}
	};

	/**
	 * 处理Hander信息的内部类
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:// 进度发生变化
				// setprogress returns whole seconds played, or 0 when dragging or no view.
				int pos = setprogress();
				setBattery(level);
				changeSystemTime();
				if (!mDragging && mVideoView.isPlaying()) {
					msg = obtainMessage(PROGRESS_CHANGED);
					// Delay is 1000 minus the second count mod 1000; for example 65 seconds played
					// gives 935 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;

			case HIDE_CONTROLER:// 隐藏进度板
				hideController();
				break;

			case PAUSE:
				// Posted from onPause and onStop so the pause also runs after the current
				// lifecycle callback returns.
				if (mVideoView != null) {
					mVideoView.pause();
					mPlay.setImageResource(R.drawable.btn_pause);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	// ----------------------------------------------------------

	class ExitListenerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			((Activity) arg0).finish();
		}
	}

	/**
	 * 注册监听器
	 */
	private void regListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// Action is the app package name plus ".ExitVideoPlayerActivity", so any sender in the app
		// can close the player by broadcasting it.
		intentfilter.addAction(getPackageName() + "." + "ExitVideoPlayerActivity");
		registerReceiver(exitre, intentfilter);
		// 注册电池状态变化
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	}

	/**
	 * 取消监听器
	 */
	private void unregisterListener() {
		// Only the exit receiver is removed here; batteryReceiver is unregistered separately in
		// onDestroy.
		if (exitre != null) {
			unregisterReceiver(exitre);
			exitre = null;
		}

	}

	// ----------------------------------------------------------

	private void initContronlView() {
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this));
		// Must run before the gesture and scale code, which read screenWidth and screenHeight.
		getScreenSize();
		control_sound = (ImageView) findViewById(R.id.control_sound);
		seekbar_voice = (SeekBar) findViewById(R.id.seekbar_voice);
		control_sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				hideControllerDelay();
				// Both branches call updateVolume with the saved level: when muting, isSilent
				// makes it write 0 to the stream but keep currentVolume, so unmuting restores the
				// old level.
				if (isSilent) {
					isSilent = false;
					updateVolume(currentVolume);
					seekbar_voice.setProgress(currentVolume);
					control_sound.setImageResource(R.drawable.icon_voice);

				} else {
					isSilent = true;
					updateVolume(currentVolume);
					seekbar_voice.setProgress(0);
					control_sound.setImageResource(R.drawable.icon_jingyin);
				}

			}
		});

		seekbar_voice.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The volume bar only records the level while dragging; the stream volume is
				// written once, when the finger lifts.
				updateVolume(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cancels the pending hide so the bars stay while the user drags, but no new hide
				// is posted when the drag ends.
				mHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {

					currentVolume = progress;
					if (progress <= 0) {
						isSilent = true;

						control_sound.setBackgroundResource(R.drawable.icon_jingyin);
					} else {
						isSilent = false;
						control_sound.setBackgroundResource(R.drawable.icon_voice);
					}

				}
			}
		});
		rl_big_top = findViewById(R.id.rl_big_top);
		play_top_image = findViewById(R.id.play_top_image);
		play_top_image.setOnClickListener(this);
		play_top_text = (TextView) findViewById(R.id.play_top_text);
		// fileName comes from getPlaydata, which onCreate calls before this method.
		play_top_text.setText(fileName);
		mControlView = findViewById(R.id.rl_big_bottom);
		battery_state = (ImageView) findViewById(R.id.battery_state);
		last_modify = (TextView) findViewById(R.id.last_modify);
		// 获得durationTextView
		durationTextView = (TextView) mControlView.findViewById(R.id.duration);
		playedTextView = (TextView) mControlView.findViewById(R.id.has_played);
		mPrevious = (ImageView) mControlView.findViewById(R.id.control_previous);
		control_definition = (ImageView) mControlView.findViewById(R.id.control_definition);
		control_definition.setImageResource(R.drawable.icon_bendi);
		mPlay = (ImageView) mControlView.findViewById(R.id.control_play_state);
		mNext = (ImageView) mControlView.findViewById(R.id.control_next);
		mPrevious.setOnClickListener(mPreviousListener);
		mPlay.setOnClickListener(mPlayListener);
		mNext.setOnClickListener(mNextListener);
		// Needs seekbar_voice, which is looked up above.
		initSoundView();

		seekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);// 视频控制栏的进度条

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Clearing mDragging first lets setprogress and the restarted loop update the bar
				// again.
				mDragging = false;
				setprogress();
				mVideoView.start();
				mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
				mHandler.sendEmptyMessage(PROGRESS_CHANGED);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the refresh loop so it doesn't overwrite the thumb while the user drags.
				mDragging = true;
				mHandler.removeMessages(HIDE_CONTROLER);
				mHandler.removeMessages(PROGRESS_CHANGED);

			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if (fromUser) {
					if (mVideoView.isPlaying()) {

						// Each user change pauses and seeks at once, so the frame follows the
						// thumb; playback resumes in onStopTrackingTouch.
						mVideoView.pause();
					}

					mVideoView.seekTo(progress);
				}
			}
		});

		mGestureDetector = new GestureDetector(new SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				long timeonDoubleTap = System.currentTimeMillis();
				if (timeonDoubleTap - lastTimeonDoubleTap >= CLICK_INTERVAL) {
					lastTimeonDoubleTap = timeonDoubleTap;
					// Toggles between filling the screen and the aspect-preserving size;
					// showController reapplies visibility if the bars are shown.
					if (!isFullScreen) {
						setVideoScale(SCREEN_FULL);
					} else {
						setVideoScale(SCREEN_DEFAULT);
					}
					isFullScreen = !isFullScreen;
					if (isControllerShow) {
						showController();
					}
				}

				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				long timeonSingleTapConfirmed = System.currentTimeMillis();
				if (timeonSingleTapConfirmed - lastTimeonSingleTapConfirmed >= CLICK_INTERVAL) {
					lastTimeonSingleTapConfirmed = timeonSingleTapConfirmed;
					// Shown bars are hidden at once and any pending hide is cancelled; hidden bars
					// appear and hide themselves after TIME.
					if (!isControllerShow) {
						showController();
						hideControllerDelay();
					} else {

						cancelDelayHide();
						hideController();
					}
				}

				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				long timeonLongPress = System.currentTimeMillis();
				if (timeonLongPress - lastTimeonLongPress >= CLICK_INTERVAL) {
					lastTimeonLongPress = timeonLongPress;
					// Same play/pause toggle as the play button, except pausing also shows the
					// bars and leaves them visible with no hide pending.
					if (isPaused) {
						mVideoView.start();
						mPlay.setImageResource(R.drawable.btn_play);
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);
						cancelDelayHide();
						hideControllerDelay();
					} else {
						mVideoView.pause();
						mPlay.setImageResource(R.drawable.btn_pause);
						cancelDelayHide();
						showController();

					}
					isPaused = !isPaused;
				}

			}

		});
	}

	private void initSoundView() {
		// Reads the music stream volume and its maximum so the volume bar uses the stream's own
		// range of steps.
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		seekbar_voice.setMax(mAudioMax);
		seekbar_voice.setProgress(currentVolume);

	}

	private void initVideoView() {

		mVideoView.setOnSeekCompleteListener(new OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		mVideoView.setOnInfoListener(new OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					break;

				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:

					break;

				case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
					break;

				case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					break;

				case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
					break;

				case MediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
					break;

				}
				return true;
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Stops playback, then calls errorsInformationDialog; returning true marks the
				// error as handled.
				if (mVideoView != null) {
					mVideoView.stopPlayback();
				}
				errorsInformationDialog();
				return true;
			}
		});
		mVideoView.setSizeChangeLinstener(new IVideoView.SizeChangeLinstener() {

			public void doMyThings() {
				// Each time the IVideoView reports a size change, the video is stretched back to
				// full screen.
				setVideoScale(SCREEN_FULL);
			}
		});

		mVideoView.setOnPreparedListener(linstent);// 监听器，视频准备完毕
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Both branches finish the Activity and stop playback when a video with a URI
				// ends, then clear isOnline.
				if (uri != null) {
					if (isOnline) {

						if (mVideoView != null) {
							LocalVideoPlayerActivity.this.finish();
							mVideoView.stopPlayback();
						}
						isOnline = false;
					} else {

						if (mVideoView != null) {
							LocalVideoPlayerActivity.this.finish();
							mVideoView.stopPlayback();

						}
						isOnline = false;
					}
				}

			}
		});

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: window flags and receivers, then the video view, the intent data, the
		// controls (which use fileName), player listeners, and last the URI.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_localvideoplayerui);
		initWindows();
		mVideoView = (IVideoView) findViewById(R.id.ivv);
		getPlaydata();
		initContronlView();
		initVideoView();
		startPlay();
	}

	private void getPlaydata() {
		mIntent = getIntent();
		if (mIntent != null) {
			// The URI is the Intent data set by start(); a missing one leaves uri null, and
			// startPlay then does nothing.
			uri = mIntent.getData();
			fileName = mIntent.getStringExtra("fileName");
		}
	}

	private void initWindows() {
		// 隐藏屏幕信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		regListener();
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		if (uri != null) {
			if (mVideoView != null) {
				// Stops any previous playback before setting the new URI; playback itself starts
				// in the prepared callback.
				mVideoView.stopPlayback(); // 停止播放
				mVideoView.setVideoURI(uri); // 设置uri
				// Set for every URI, so setprogress always draws the buffer percentage as the
				// secondary progress.
				isOnline = true;
				mPlay.setImageResource(R.drawable.btn_play);// 播放视频选择暂停
			}
		}
	}

	/**
	 * 设置左右按钮可以点击
	 */
	private void setButtonEnabledTrue() {
		mPrevious.setEnabled(true);
		mNext.setEnabled(true);
	}

	/**
	 * 设置左右按钮无法点击
	 */
	private void setButtonEnabledFalse() {
		mPrevious.setEnabled(false);
		mNext.setEnabled(false);
	}

	/**
	 * 设置视频的扫描样式
	 * 
	 * @param flag
	 */
	private void setVideoScale(int flag) {

		switch (flag) {
		case SCREEN_FULL:
			// Full mode stretches the video to the whole screen, ignoring its aspect ratio.
			mVideoView.setVideoScale(screenWidth, screenHeight);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;
		case SCREEN_DEFAULT:

			int videoWidth = mVideoView.getVideoWidth();
			int videoHeight = mVideoView.getVideoHeight();
			int mWidth = screenWidth;
			// Default mode fits the video inside the screen less 25 px. Example: 1920x1080 screen
			// gives 1920x1055; a 1280x720 video has 1280*1055 < 1920*720, so width becomes
			// 1055*1280/720 = 1875.
			int mHeight = screenHeight - 25;
			// Without known video dimensions the full 1920x1055 style box is used unchanged.
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			mVideoView.setVideoScale(mWidth, mHeight);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

	/**
	 * 延时隐藏
	 */
	private void hideControllerDelay() {
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/**
	 * 隐藏
	 */
	private void hideController() {
		isControllerShow = false;
		rl_big_top.setVisibility(View.GONE);
		mControlView.setVisibility(View.GONE);
	}

	private void cancelDelayHide() {
		mHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * 进度条可见
	 */
	private void showController() {
		isControllerShow = true;
		rl_big_top.setVisibility(View.VISIBLE);
		mControlView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Screen size is read again because rotation swaps width and height; visible bars are
		// hidden and shown again, then a new hide is scheduled.
		getScreenSize();
		if (isControllerShow) {
			cancelDelayHide();
			hideController();
			showController();
			hideControllerDelay();
		}

		super.onConfigurationChanged(newConfig);
	}

	protected void changeSystemTime() {

		// Shows the current wall-clock time, each part padded to two digits: 9:05:00 gives
		// 09:05:00.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		String timehour = "";
		String timeminute = "";
		String timesecond = "";
		if (hour == 0) {

			timehour = "00";

		} else if (hour > 0 && hour < 10) {

			timehour = "0" + hour;
		} else {
			timehour = String.valueOf(hour);
		}
		if (minute == 0) {

			timeminute = "00";

		} else if (minute > 0 && minute < 10) {

			timeminute = "0" + minute;
		} else {
			timeminute = String.valueOf(minute);
		}
		if (second == 0) {

			timesecond = "00";

		} else if (second > 0 && second < 10) {

			timesecond = "0" + second;
		} else {
			timesecond = String.valueOf(second);
		}

		String time = timehour + ":" + timeminute + ":" + timesecond;
		last_modify.setText(time);

	}

	private void updateVolume(int index) {
		if (mAudioManager != null) {
			// When silent the stream is set to 0 but index is still stored as currentVolume;
			// FLAG_SHOW_UI shows the system volume panel.
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
			}
			currentVolume = index;
			if (index <= 0) {
				control_sound.setBackgroundResource(R.drawable.icon_jingyin);
			} else {

				control_sound.setBackgroundResource(R.drawable.icon_voice);
			}
		}
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// controlViewHeight is computed here but not read anywhere in this class.
		controlViewHeight = screenHeight / 4;
	}

	/**
	 * 错误信息dialog
	 */
	private void errorsInformationDialog() {
			
	}

	@Override
	protected void onPause() {
		// Saves the position before pausing so onResume can seek back to it.
		playedTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		mPlay.setImageResource(R.drawable.btn_pause);
		mHandler.sendEmptyMessage(PAUSE);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// isChangedVideo is never set true in this class, so onResume always seeks to playedTime
		// and starts.
		if (!isChangedVideo) {
			mVideoView.seekTo(playedTime);
			mVideoView.start();
		} else {
			isChangedVideo = false;
		}
		if (mVideoView.isPlaying()) {
			mPlay.setImageResource(R.drawable.btn_play);
			hideControllerDelay();
			mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		}
		// Forces landscape every time the Activity resumes.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterListener();
		// Pending messages are removed so the Handler doesn't touch views after destroy.
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.removeMessages(HIDE_CONTROLER);
		// Matches the registration in regListener; calling it a second time would throw
		// IllegalArgumentException.
		unregisterReceiver(batteryReceiver);

		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}

	// 电池
	private void setBattery(int level) {

		// Icons by percent: up to 0, 1 to 10, 11 to 20, then steps of 20 up to 100; values above
		// 100 leave the icon unchanged.
		if (level <= 0) {
			battery_state.setImageResource(R.drawable.icon_dianc_kong);
		} else if (level > 0 && level <= 10) {
			battery_state.setImageResource(R.drawable.icon_dianc_yi);
		} else if (10 < level && level <= 20) {
			battery_state.setImageResource(R.drawable.icon_dianc_er);
		} else if (20 < level && level <= 40) {
			battery_state.setImageResource(R.drawable.icon_dianc_san);
		} else if (40 < level && level <= 60) {
			battery_state.setImageResource(R.drawable.icon_dianc_si);
		} else if (60 < level && level <= 80) {
			battery_state.setImageResource(R.drawable.icon_dianc_wu);
		} else if (80 < level && level <= 100) {
			battery_state.setImageResource(R.drawable.icon_dianchi);
		}
	}

	@Override
	protected void onStop() {
		mHandler.sendEmptyMessage(PAUSE);
		super.onStop();
	}

	
	public static void start(Context context, String fileSavePath, String fileName) {
		// fileSavePath is parsed as a URI string and becomes the Intent data that getPlaydata
		// reads back.
		Uri uri = Uri.parse(fileSavePath);
		Intent intent = new Intent(context, LocalVideoPlayerActivity.class);
		intent.putExtra("fileName", fileName);
		intent.setData(uri);
		context.startActivity(intent);
		
	}

	private int touchSlop;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first; the code below adds swipe volume and seek
		// handling.
		mGestureDetector.onTouchEvent(event);

		DisplayMetrics screen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screen);
		// Measured once, on the first touch, as the shorter side, and reused for every later
		// vertical swipe.
		if (mSurfaceYDisplayRange == 0)
			mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);

		// Movement since ACTION_DOWN; on ACTION_DOWN itself these use the old anchor and are
		// unused.
		float y_changed = event.getRawY() - mTouchY;
		float x_changed = event.getRawX() - mTouchX;
		// coef is the vertical-to-horizontal ratio, and the horizontal offset is turned into
		// centimetres (dx / xdpi inches * 2.54).
		float coef = Math.abs(y_changed / x_changed);
		float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchY = event.getRawY();
			mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			mIsAudioOrBrightnessChanged = false;

			mTouchX = event.getRawX();
			break;

		case MotionEvent.ACTION_MOVE:

			// Mostly vertical swipes (ratio above 2) change volume; others fall through to seek
			// preview, which ignores anything with ratio above 0.5.
			if (coef > 2) {
				// 竖直方向滑动调节音量
				if (!mEnableBrightnessGesture)
					doVolumeTouch(y_changed);
				break;
			}

			doSeekTouch(coef, xgesturesize, false);

			break;

		case MotionEvent.ACTION_UP:

			// Lifting the finger commits the previewed seek; the progress loop is then restarted,
			// as doSeekTouch stopped it.
			doSeekTouch(coef, xgesturesize, true);
			mHandler.sendEmptyMessage(PROGRESS_CHANGED);
			break;
		}

		// True only after a volume or brightness change, which tells the framework the event was
		// used.
		return mIsAudioOrBrightnessChanged;
	}

	private void doSeekTouch(float coef, float gesturesize, boolean seek) {
		// Ignores swipes that are too vertical, shorter than 1 cm, or made while mEnableWheelbar
		// is set.
		if (coef > 0.5 || Math.abs(gesturesize) < 1 || mEnableWheelbar)
			return;

		if (!isControllerShow) {

			showController();
			hideControllerDelay();
		}

		mHandler.removeMessages(PROGRESS_CHANGED);

		final long length = mVideoView.getDuration();
		final long time = mVideoView.getCurrentPosition();

		// Each 12 cm of swipe moves one sixtieth of the duration; for a 600000 ms video, a 3 cm
		// swipe jumps 0.25 * 10000 = 2500 ms.
		int jump = (int) (((gesturesize / 12) * (length / 60)));
		// Clamps the target into 0 to the duration, so a long swipe stops at the start or the end.
		if (jump > 0 && jump + time > length)
			jump = (int) (length - time);
		if (jump < 0 && jump + time < 0)
			jump = (int) -time;
		// Seek through it
		if (seek)
			mVideoView.seekTo((int) (jump + time));
		seekBar.setProgress((int) (jump + time));

	}

	private void doVolumeTouch(float y_changed) {
		// Swiping up (negative dy) raises volume: with a 1080 px range and 15 steps, dy = -216
		// gives delta 3, clamped to 0 to max.
		int delta = -(int) ((y_changed / mSurfaceYDisplayRange) * mAudioMax);
		int vol = Math.min(Math.max(mVol + delta, 0), mAudioMax);
		// A zero delta leaves the volume and the returned flag untouched, so small jitters aren't
		// consumed.
		if (delta != 0) {
			updateVolume(vol);
			mIsAudioOrBrightnessChanged = true;
		}
	}

	private void initBrightnessTouch() {

		float brightnesstemp = 0.01f;
		try {
			// System brightness is 0 to 255, mapped here to 0 to 1; if the setting is missing,
			// 0.01 is used.
			brightnesstemp = android.provider.Settings.System.getInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightnesstemp;
		getWindow().setAttributes(lp);
		// Cleared so the system value is read only once, on the first brightness gesture.
		mIsFirstBrightnessGesture = false;
	}

	private void doBrightnessTouch(float y_changed) {
		if (mIsFirstBrightnessGesture)
			initBrightnessTouch();
		mIsAudioOrBrightnessChanged = true;

		// Swiping up brightens: dy = -540 over a 1080 px range adds 0.035, clamped to 0.01 to 1.
		float delta = -y_changed / mSurfaceYDisplayRange * 0.07f;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1f);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Registered only on play_top_image, so this closes the player.
		finish();
	}

	private int setprogress() {
		// Returns 0 without touching the bar while the user drags it.
		if (mVideoView == null || mDragging) {
			return 0;
		}
		int position = mVideoView.getCurrentPosition();
		seekBar.setProgress(position);

		if (isOnline) {
			int percent = mVideoView.getBufferPercentage();
			// Buffer percent scaled to the bar range: max 120000 ms at 50% gives 60000.
			int secondaryProgress = (seekBar.getMax() * percent) / 100;
			seekBar.setSecondaryProgress(secondaryProgress);
		} else {
			seekBar.setSecondaryProgress(0);
		}
		int i = position / 1000;
		int minute = i / 60;
		int hour = minute / 60;
		int second = i % 60;
		minute %= 60;
		if (hour > 0) {
			playedTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
		} else {
			playedTextView.setText(String.format("%02d:%02d", minute, second));
		}
		// Returns whole seconds, which the progress loop uses to compute its next delay.
		return i;

	}

	@Override
	public Resources getResources() {

		Resources res = super.getResources();

		// Resets the configuration to defaults on every call, so text uses the default font scale
		// whatever the system setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
