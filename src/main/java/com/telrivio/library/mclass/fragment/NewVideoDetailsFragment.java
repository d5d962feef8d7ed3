/*
 * Shows one video's details and lets the user buy, download or review it. After onCreateView has
 * inflated the layout and run initUI and bindEvent, the host must call getDetailData, which fills
 * every view from a NewMoviceData and sets the click listeners. Free or paid price and
 * purchaseStatus decide the buy, download and review paths. Downloads go through loadVideo and
 * download into the shared DownloadManager queue. Comments go from onClick to sentContentToNet,
 * which updates the shared nList, the isReview flag and the stored commentCount.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.exception.DbException;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.NewEvaluteAdapter;
import com.telrivio.library.mclass.bean.NewEvaluteItem;
import com.telrivio.library.mclass.bean.NewMoviceData;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;
import com.telrivio.library.mclass.ui.NewEvaluteActivity;
import com.telrivio.library.mclass.ui.NewPayActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * MObject : 视频下的内容Fragment
 */
public class NewVideoDetailsFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Inflated root layout; initUI looks up every other view inside it, so it must be set before
	 * initUI runs.
	 */
	private View mView;

	private TextView tv_new_video_name;
	private TextView tv_new_video_count;
	private LinearLayout ll_new_video_load;
	private ImageView iv_new_video_load;
	private LinearLayout ll_new_video_buy;
	private TextView tv_new_video_price;
	private TextView tv_new_video_buy;
	private TextView tv_new_video_teacher;
	private TextView tv_new_video_addtime;
	private TextView tv_new_video_lasttime;
	private TextView tv_new_video_introduce;
	private ImageView iv_new_video_xiala;
	private TextView tv_new_video_pingjiacount;
	private LinearLayout ll_new_video_pingjia;
	private TextView tv_new_pingjia;
	private MyListView lv_new_video_pingjia;
	private RelativeLayout rl_new_video_comment;
	private Button btn_left;
	private EditText et_content;
	private Button btn_right;
	private ScrollView new_scrollview;

	/**
	 * Last data passed to getDetailData; loadVideo and the comment-count update after a successful
	 * post read it later.
	 */
	private NewMoviceData result;
	/**
	 * Shared by getDetailData and sentContentToNet; getDetailData replaces it with the reviewList
	 * reference itself, so a posted comment is inserted into that same list.
	 */
	private List<NewEvaluteItem> nList = new ArrayList<NewEvaluteItem>();
	/**
	 * True while the full introduction is shown; the arrow listener flips it on each tap.
	 */
	private boolean isAllShow = false;
	/**
	 * Blocks a second submission in onClick. It is set from reviewCount and after a successful
	 * post, and cleared when a post fails.
	 */
	private boolean isReview = false;
	private VideoDetailsActivity activity;
	/**
	 * Set only by getDetailData; sentContentToNet builds its own local adapter instead.
	 */
	private NewEvaluteAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host is a VideoDetailsActivity; its
		// getCountId supplies the content id for payment, reviews and posts.
		this.activity = (VideoDetailsActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mclass_item_videodetails, container,
				false);

		// initUI must come first because bindEvent attaches listeners to buttons that initUI
		// finds.
		initUI();
		bindEvent();

		return mView;
	}

	/**
	 * Requires onCreateView to have run, because every view field is dereferenced. A null argument
	 * is still stored in this.result but leaves the views and listeners untouched.
	 */
	public void getDetailData(final NewMoviceData result) {

		this.result = result;
		final DownloadManager downloadManager = DownloadService
				.getDownloadManager(activity);

		if (result != null) {

			tv_new_video_name.setText(result.name);
			// Float.valueOf throws on a null or non-numeric price. A price of zero or less counts
			// as free: the row shows views, ￥0.0 and the dsjt_mianfei text, and the buy row is
			// disabled.
			if (Float.valueOf(result.price) <= 0) {
				tv_new_video_count.setText(result.views
						+ getResources().getString(R.string.dsjt_yichakan));

				tv_new_video_buy.setTextColor(Color.parseColor("#696969"));
				tv_new_video_price.setText("￥0.0");
				tv_new_video_buy
						.setText(getResources().getString(R.string.dsjt_mianfei));
				ll_new_video_buy.setEnabled(false);
			}  else {
				ll_new_video_buy.setEnabled(true);
				tv_new_video_count.setText(result.purchaseFrequency
						+ getResources().getString(R.string.dsjt_renyigoumai));
				tv_new_video_price.setText("￥"+result.price);
				// Only purchaseStatus 0 shows dsjt_goumai; any other value shows dsjt_yigoumai.
				// The buy listener below applies the same test.
				if (result.purchaseStatus == 0) {
					tv_new_video_buy
							.setText(getResources().getString(R.string.dsjt_goumai));

				} else {
					tv_new_video_buy
							.setText(getResources().getString(R.string.dsjt_yigoumai));
				}
			}
			tv_new_video_teacher.setText(result.leadingrole);
			tv_new_video_addtime.setText(result.startTime);
			if (!TextUtils.isEmpty(result.playTime)) {
				// playTime is taken as whole seconds; Integer.valueOf throws NumberFormatException
				// on non-integer text.
				int time = Integer.valueOf(result.playTime);
				if (time <= 0) {
					tv_new_video_lasttime.setText("00:00:00");
				} else {
					int hour;
					// Example 125 s: minute 2, second 5, shown as "00:02:05". Example 3725 s:
					// minute 62, so hour 1, minute 2, second 3725-3600-120=5, shown as "01:02:05".
					// From 360000 s the hour passes 99 and the display is clamped to "99:59:59".
					int minute = time / 60;
					int second;
					String timeStr;
					if (minute < 60) {
						second = time % 60;
						timeStr = unitFormat(minute) + ":" + unitFormat(second);
						tv_new_video_lasttime.setText("00:" + timeStr);
					} else {

						hour = minute / 60;
						if (hour > 99) {
							tv_new_video_lasttime.setText("99:59:59");
						} else {
							minute = minute % 60;
							second = time - hour * 3600 - minute * 60;
							timeStr = unitFormat(hour) + ":" + unitFormat(minute)
									+ ":" + unitFormat(second);
							tv_new_video_lasttime.setText(timeStr);
						}
					}
				}

			} else {
				tv_new_video_lasttime.setText("");
			}
			if (result.reviewCount > 0) {
				isReview = true;
			} else {
				isReview = false;
			}
			if (!TextUtils.isEmpty(result.introduce)) {
				// Example: a 60-character introduction shows its first 48 characters plus "..."
				// and the expand arrow; 48 characters or fewer are shown whole with the arrow
				// hidden.
				if (result.introduce.length() > 48) {
					tv_new_video_introduce.setText(result.introduce
							.subSequence(0, 48) + "...");
					iv_new_video_xiala.setVisibility(View.VISIBLE);
				} else {
					tv_new_video_introduce.setText(result.introduce);
					iv_new_video_xiala.setVisibility(View.GONE);
				}
			} else {
				iv_new_video_xiala.setVisibility(View.GONE);
			}
			// A count of zero or less is shown as "0" and disables the count view.
			if (result.commentCount <= 0) {
				tv_new_video_pingjiacount.setText("0"
						+ getResources().getString(R.string.dsjt_ge));
				tv_new_video_pingjiacount.setEnabled(false);
			} else {
				tv_new_video_pingjiacount.setEnabled(true);
				tv_new_video_pingjiacount.setText(result.commentCount + getResources().getString(R.string.dsjt_ge));
			}
			// When reviewList is null or empty, nList keeps whatever list it held before.
			if (result.reviewList != null && result.reviewList.size() > 0) {
				nList = result.reviewList;
				lv_new_video_pingjia.setVisibility(View.VISIBLE);
				adapter = new NewEvaluteAdapter(activity, nList);
				lv_new_video_pingjia.setAdapter(adapter);
			} else {
				lv_new_video_pingjia.setVisibility(View.GONE);
			}
			// Each listener captures this call's result parameter, so calling getDetailData again
			// replaces them with ones bound to the new data.
			ll_new_video_buy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (result.purchaseStatus == 0) {
						Intent intent = new Intent(activity,
								NewPayActivity.class);
						intent.putExtra("contentId", activity.getCountId());
						intent.putExtra("photo", result.appPhotoFile);
						intent.putExtra("name", result.name);
						intent.putExtra("time", result.playTime);
						intent.putExtra("price", result.price);
						startActivity(intent);

					} else {
						ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_goumaigaishipin));
					}
				}
			});
			// 本地下载队列
			boolean isAdded = false;
			// isAdded carries across both loops, so a match among finished downloads keeps the
			// selected icon even if later entries in either list do not match. If both lists are
			// empty the icon is left as it was.
			List<DownloadInfo> loadedList = downloadManager.getDownloadFinish();
			for (int i = 0; i < loadedList.size(); i++) {
				if (loadedList.get(i).getFileName().equals(result.name)) {
					isAdded = true;
					iv_new_video_load
							.setImageResource(R.drawable.btn_download_selected);
				} else if (!isAdded) {
					iv_new_video_load
							.setImageResource(R.drawable.btn_download_normal);
				}
			}
			List<DownloadInfo> mList = downloadManager.getDownloading();
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getFileName().equals(result.name)) {
					isAdded = true;
					iv_new_video_load
							.setImageResource(R.drawable.btn_download_selected);
				} else if (!isAdded) {
					iv_new_video_load
							.setImageResource(R.drawable.btn_download_normal);
				}
			}
			ll_new_video_load.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Downloading is allowed for free videos or when purchaseStatus is non-zero;
					// otherwise only a toast is shown.
					if (Float.valueOf(result.price) <= 0) {
						loadVideo(downloadManager);
						
					}  else {
						if (result.purchaseStatus == 0) {
							ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_weigoumaigaishipin));
						} else {
							loadVideo(downloadManager);
						}
					}

				}
			});

			ll_new_video_pingjia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							NewEvaluteActivity.class);
					intent.putExtra("countId", activity.getCountId());
					startActivity(intent);
				}
			});

			tv_new_pingjia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posting a review follows the same free-or-purchased rule as downloading.
					if (Float.valueOf(result.price) <= 0) {
						showPoppingjia();
						
					}  else {
						if (result.purchaseStatus == 0) {
							ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_bunengpinglun));
						} else {
							showPoppingjia();
						}
					}
					
				}
			});

			iv_new_video_xiala.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isAllShow) {
						isAllShow = false;
						iv_new_video_xiala
								.setImageResource(R.drawable.btn_video_xiala);
						// Collapsing restores the 48-character prefix. The scroll to top is posted
						// so it runs after the shorter text has been laid out.
						tv_new_video_introduce
								.setText(!TextUtils.isEmpty(result.introduce)
										&& result.introduce.length() > 48 ? result.introduce
										.substring(0, 48)
										: "");
						new_scrollview.post(new Runnable() {

							@Override
							public void run() {
								new_scrollview
										.fullScroll(ScrollView.FOCUS_UP);
							}
						});
					} else {
						isAllShow = true;
						iv_new_video_xiala
								.setImageResource(R.drawable.btn_video_shangla);
						tv_new_video_introduce.setText(result.introduce);
					}
				}
			});

			// Scrolls to the top now, and again after the pending layout pass, so the new
			// content's height is in effect.
			new_scrollview.smoothScrollTo(0,0);
			new_scrollview.post(new Runnable() {
				
				@Override
				public void run() {
					new_scrollview.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}

	/**
	 * Checks run in order: external storage mounted, then not on a non-Wi-Fi connection, then a
	 * non-empty clearFile. With no network at all, the Wi-Fi check passes. The icon is set to
	 * selected before download runs, and download resets it only on DbException.
	 */
	protected void loadVideo(DownloadManager downloadManager) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (NetUtils.hasNetwork(activity) && !NetUtils.isWifi(activity)) {
				ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_xuanzewifi));
			} else {
				if (result != null && !TextUtils.isEmpty(result.clearFile)) {
					iv_new_video_load
							.setImageResource(R.drawable.btn_download_selected);
					download(downloadManager, result);
				} else {
					ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_xiazaiyuanbuweikong));
				}
			}

		} else {
			ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_meiyousdka));
		}
	}

	/***
	 * 下载视频
	 * 
	 * @param downloadManager
	 * @param result
	 */
	private void download(DownloadManager downloadManager, NewMoviceData result) {
		// The target is <external storage>/<package name>/videofile/cache/<name>. A null name, or
		// one whose canonical path escapes the cache folder, returns silently with no toast.
		String name = result.name;
		String cacheDir = Environment.getExternalStorageDirectory()
				+ File.separator + activity.getPackageName()
				+ "/videofile/cache/";
		String target = cacheDir + name;
		if (name == null || !isInsideFolder(new File(cacheDir), new File(target))) {
			return;
		}
		List<DownloadInfo> downloadOfAll = downloadManager.getDownloadOfAll();
		if (downloadOfAll != null && !downloadOfAll.isEmpty()) {
			int size = downloadOfAll.size();
			// -1 means no entry has this name, 0 means finished, 1 means still downloading. When
			// several entries share the name, the last one wins.
			int has = -1;
			for (int i = 0; i < size; i++) {
				DownloadInfo data = downloadOfAll.get(i);
				if (data.getFileName().equals(name)) {
					if (data.isLoaded()) {
						has = 0;
					} else {
						has = 1;
					}
				}
			}
			if (has == 0) {
				ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_shipinyixiazai));
				return;
			} else if (has == 1) {
				ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_yitianjiadaoxiazai));
				return;
			}
		}
		// The download is added with clearFile as URL, the name, picFile and the target path. A
		// DbException only reverts the icon; no toast is shown.
		try {
			downloadManager.addNewDownload(result.clearFile, name,
					result.picFile, target, true, false, null);
			ToastUtils.showShort(activity, getResources().getString(R.string.dsjt_tianjiadaoxiazai));
		} catch (DbException e) {
			iv_new_video_load
					.setImageResource(R.drawable.btn_download_normal);
		}
	}

	/**
	 * Canonical paths resolve "." and "..". Appending the separator keeps a sibling such as
	 * "cache2/x" from matching the "cache" prefix, so the base folder itself also fails the test.
	 * An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns free megabytes on external storage: blockSize times availableBlocks divided by 1024
	 * twice. For example, 4096-byte blocks × 262144 blocks = 1024.0. Using doubles avoids int
	 * overflow in the product.
	 */
	protected double getAvailSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		double blockSize = sf.getBlockSize();
		double availCount = sf.getAvailableBlocks();
		return (blockSize * availCount / 1024 / 1024);
	}

	/**
	 * Opens the comment panel with an empty field, focusing it before asking for the soft keyboard
	 * so the request goes to that field.
	 */
	protected void showPoppingjia() {
		rl_new_video_comment.setVisibility(View.VISIBLE);
		et_content.setText("");
		et_content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_content
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_content, 0);
	}

	/**
	 * Posts the user id from shared preferences, the activity's content id and the text to the
	 * review endpoint through xUtils.
	 */
	protected void sentContentToNet(final String content) {
		String url = "http://api.example/app/perfectSchool/addReviewInfo";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",
				SPUtils.getSharePreStr(activity, "userUsreid"));
		params.addBodyParameter("contentID", activity.getCountId());
		params.addBodyParameter("commentSection", content);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Only status 200 counts as success. The new item goes to the head of nList,
					// or is simply added when the list is empty. The list is rebound to a fresh
					// adapter, and the stored commentCount is incremented before it is displayed.
					// A JSON parse failure only prints the stack trace, leaving isReview unchanged
					// and showing no toast.
					if (object.optInt("status") == 200) {
						isReview = true;
						if (nList != null && nList.size() != 0) {
							nList.add(0, new NewEvaluteItem(getCurrentTime(),
									content, SPUtils.getSharePreStr(activity,
											"userName"), SPUtils
											.getSharePreStr(activity,
													"userPhoto")));
						} else {
							nList.add(new NewEvaluteItem(getCurrentTime(),
									content, SPUtils.getSharePreStr(activity,
											"userName"), SPUtils
											.getSharePreStr(activity,
													"userPhoto")));
						}
						lv_new_video_pingjia.setVisibility(View.VISIBLE);
						NewEvaluteAdapter adapter = new NewEvaluteAdapter(
								activity, nList);
						lv_new_video_pingjia.setAdapter(adapter);
						KeyBordUtils.closeKeybord(et_content, activity);
						ToastUtils.showShort(activity, activity.getResources().getString(R.string.dsjt_shangchuanpingluncg));
						tv_new_video_pingjiacount.setText((++NewVideoDetailsFragment.this.result.commentCount) + activity.getResources().getString(R.string.dsjt_ge));
						closeContent();
					} else {
						isReview = false;
						ToastUtils.showShort(activity, activity.getResources().getString(R.string.dsjt_shangchuanpinglunsb));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Clearing isReview on failure lets the user submit again.
				isReview = false;
				ToastUtils.showShort(activity, activity.getResources().getString(R.string.dsjt_shangchuanpinglunsb));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * The null checks make this a no-op before the views exist. It also scrolls back to the top
	 * after hiding the panel.
	 */
	protected void closeContent() {
		if (et_content != null && rl_new_video_comment != null) {
			KeyBordUtils.closeKeybord(et_content, activity);
			rl_new_video_comment.setVisibility(View.GONE);
			new_scrollview.smoothScrollTo(0,0);
		}
	}

	/**
	 * Pads 0 to 9 to two digits, for example 7 becomes "07". Values of 10 or more, and negatives,
	 * are printed unchanged, for example 42 stays "42".
	 */
	private String unitFormat(int num) {
		String retStr;
		if (num >= 0 && num < 10)
			retStr = "0" + Integer.toString(num);
		else
			retStr = "" + num;
		return retStr;
	}

	@Override
	public void onClick(View v) {
		// The send checks run in order: empty text, more than 64 characters, already reviewed.
		// Only then is the comment posted, and the panel is hidden at once without waiting for the
		// server reply.
		if (v.getId() == R.id.btn_left) {
			closeContent();
		} else if (v.getId() == R.id.btn_right) {
			String content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showShort(activity, getString(R.string.dsjt_pinglunneirong));
			} else if (content.length() > 64) {
				ToastUtils.showShort(activity, getString(R.string.mjj_zishucc));
			} else if (isReview) {
				ToastUtils.showShort(activity, getString(R.string.dsjt_yipinglun));
			} else {
				sentContentToNet(content);
				rl_new_video_comment.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns false before the views are created, because the panel is still null.
	 */
	public boolean isTagShow() {
		if (rl_new_video_comment != null && rl_new_video_comment.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only a false flag acts: it closes the keyboard, hides and clears the panel and scrolls to
	 * the top. A true flag does nothing.
	 */
	public void setShow(boolean flag) {
		if (!flag) {
			KeyBordUtils.closeKeybord(et_content, activity);
			rl_new_video_comment.setVisibility(View.GONE);
			et_content.setText("");
			new_scrollview.smoothScrollTo(0,0);
		}
	}
	
	@Override
	protected void initUI() {
		tv_new_video_name = (TextView) mView
				.findViewById(R.id.tv_new_video_name);
		tv_new_video_count = (TextView) mView
				.findViewById(R.id.tv_new_video_count);
		ll_new_video_load = (LinearLayout) mView
				.findViewById(R.id.ll_new_video_load);
		iv_new_video_load = (ImageView) mView
				.findViewById(R.id.iv_new_video_load);
		ll_new_video_buy = (LinearLayout) mView
				.findViewById(R.id.ll_new_video_buy);
		tv_new_video_price = (TextView) mView
				.findViewById(R.id.tv_new_video_price);
		tv_new_video_buy = (TextView) mView.findViewById(R.id.tv_new_video_buy);
		tv_new_video_teacher = (TextView) mView
				.findViewById(R.id.tv_new_video_teacher);
		tv_new_video_addtime = (TextView) mView
				.findViewById(R.id.tv_new_video_addtime);
		tv_new_video_lasttime = (TextView) mView
				.findViewById(R.id.tv_new_video_lasttime);
		tv_new_video_introduce = (TextView) mView
				.findViewById(R.id.tv_new_video_introduce);
		iv_new_video_xiala = (ImageView) mView
				.findViewById(R.id.iv_new_video_xiala);
		tv_new_video_pingjiacount = (TextView) mView
				.findViewById(R.id.tv_new_video_pingjiacount);
		ll_new_video_pingjia = (LinearLayout) mView
				.findViewById(R.id.ll_new_video_pingjia);
		tv_new_pingjia = (TextView) mView.findViewById(R.id.tv_new_pingjia);
		lv_new_video_pingjia = (MyListView) mView
				.findViewById(R.id.lv_new_video_pingjia);
		rl_new_video_comment = (RelativeLayout) mView
				.findViewById(R.id.rl_new_video_comment);
		btn_left = (Button) mView.findViewById(R.id.btn_left);
		et_content = (EditText) mView.findViewById(R.id.et_content);
		btn_right = (Button) mView.findViewById(R.id.btn_right);
		new_scrollview = (ScrollView) mView.findViewById(R.id.new_scrollview);

		// Returning true for GO, NEXT, SEND and IME_NULL consumes those keyboard actions, so
		// nothing happens on them; sending is done only through btn_right.
		et_content.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_NULL) {
					return true;
				}
				return false;
			}
		});

		et_content.setOnKeyListener(onKeyListener);

		// Consuming every touch keeps taps on the panel from reaching the views beneath it.
		rl_new_video_comment.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Consumes only KEYCODE_UNKNOWN, logging it to stdout; every other key passes through to the
	 * EditText.
	 */
	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
				System.out.println("=======我过来了========");
				flag = true;
			}
			return flag;
		}
	};

	@Override
	protected void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	/**
	 * Formats the device's current time with the default time zone as yyyy-MM-dd HH:mm:ss. It
	 * stamps comments added locally after a successful post, and a new formatter is created on
	 * each call.
	 */
	public String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

}
