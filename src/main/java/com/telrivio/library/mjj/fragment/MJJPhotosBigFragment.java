/*
 * Shows one photo at full width with its text tags, the poster's avatar, name, date, badge and
 * gender, like and comment counts, and buttons to chat, comment or like. newInstance packs the
 * photo object, its position and a flag into the arguments, and onCreate unpacks them.
 * onCreateView inflates the layout, then initUI sizes the views and finds them, and bindEvent
 * wires the clicks, builds the image options and dialog, queues the tag drawing and calls
 * updateData. The shared mjjPhotosTag object holds all the data shown: the like request and the
 * like receiver change it, and updateData redraws every field from it. Likes made on other screens
 * arrive through a broadcast receiver, which is registered in onResume and removed in onDestroy.
 */
package com.telrivio.library.mjj.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.bean.MJJContent;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.ui.MJJPhotosDetail;
import com.telrivio.library.mjj.ui.MJJTagPhotosActivity;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.utils.StreamUtils;
import com.telrivio.library.mjj.view.TagImageView;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 妙境界，照片大图  */
public class MJJPhotosBigFragment extends BaseFragment implements OnClickListener {
	/**
	 * Argument keys; PHOTOID holds the list position passed to newInstance, not an id.
	 */
	public final static String PHOTOMODE = "photoMode";
	public final static String PHOTOID = "photoId";
	private MJJPhotosTag mjjPhotosTag;
	private ImageView mjj_photos_image, iv_focus, iv_head;
	private View mView, iv_head_level;
	private TagImageView tag_image;
	private ImageView photos_chat, tv_comment_image, tv_support_image, tv_sex;
	private TextView tv_name, tv_time, tv_support, tv_commment;
	private DisplayImageOptions options;
	private Dialog mDialog;
	/**
	 * Side length in pixels of the square photo area, set in initUI; the tag coordinates are
	 * scaled by it too.
	 */
	private int width;
	/**
	 * Request code used each time the detail screen is opened with startActivityForResult.
	 */
	private final int UPDATE = 1002;
	/**
	 * Stays -1 until onCreate reads it; it is forwarded to the detail screen as "position".
	 */
	private int position = -1;

	public interface ImageTouchCallBack {
		public void touch();
	}

	/**
	 * Setting the arguments before the fragment attaches lets onCreate read them even when the
	 * system recreates the fragment; the photo object must be Serializable for putSerializable.
	 */
	public static MJJPhotosBigFragment newInstance(MJJPhotosTag mjjPhotosTag, int position, int flag) {
		MJJPhotosBigFragment f = new MJJPhotosBigFragment();
		Bundle args = new Bundle();
		args.putSerializable(PHOTOMODE, mjjPhotosTag);
		args.putInt(PHOTOID, position);
		args.putInt("flag", flag);
		f.setArguments(args);
		return f;
	}

	/**
	 * Stops a second registration, since onResume runs each time the fragment returns to the
	 * foreground; onDestroy clears it after unregistering.
	 */
	private boolean receiverRegistered = false;

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evnenor.phone.customer.bigSupport.Refresh");
		if (!receiverRegistered) {
			// Registered on the application context, so onDestroy must unregister through the same
			// context.
			getActivity().getApplicationContext().registerReceiver(receiver, filter);
			receiverRegistered = true;
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters only after a registration; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if (getActivity() != null && receiver != null && receiverRegistered) {
			getActivity().getApplicationContext().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * Handles a like made elsewhere for the big photo. When the broadcast's infoId is this photo's,
	 * it marks this photo liked and adds one to the count locally, so "12" becomes "13", then redraws.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// TextUtils.equals treats two nulls as equal, so a broadcast with no infoId also
			// matches a photo whose infoId is null.
			if (!TextUtils.equals(mjjPhotosTag.getInfoId(), intent.getStringExtra("infoId"))) {
				return;
			}
			// 执行更新操作
			mjjPhotosTag.setSupportStatus("1");
			// An empty count is read as 0 and becomes "1"; a non-numeric count makes
			// Integer.valueOf throw NumberFormatException.
			mjjPhotosTag.setTotalLike(String.valueOf((TextUtils.isEmpty(mjjPhotosTag.getTotalLike()) ? 0 : Integer.valueOf(mjjPhotosTag.getTotalLike())) + 1));
			updateData();
			Intent mIntent = null;
			// Flags 1 and 2 both send the same update action with update_state 0; any other flag
			// sends nothing.
			if (flag == 1) {
				mIntent = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
				mIntent.putExtra("update_state", 0);

			} else if (flag == 2) {
				mIntent = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
				mIntent.putExtra("update_state", 0);

			}
			if (mIntent != null) {
				getActivity().sendBroadcast(mIntent);
			}

		}
	};
	/**
	 * Mode given to newInstance, or -1 without arguments; only 1 and 2 make the receiver send its
	 * follow-up broadcast.
	 */
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mjjPhotosTag stays null, and bindEvent and the click handlers read it,
		// so the fragment must be built through newInstance.
		mjjPhotosTag = (MJJPhotosTag) (getArguments() != null ? getArguments().getSerializable(PHOTOMODE) : null);
		position = getArguments() != null ? getArguments().getInt(PHOTOID) : -1;
		flag = getArguments() != null ? getArguments().getInt("flag") : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initUI must run before bindEvent, which attaches listeners to the views that initUI
		// finds.
		mView = inflater.inflate(R.layout.newmjj_fragment_photos_big, container, false);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	public void onClick(View v) {
		// Chat needs a network, a login and a known creator. The creator is first saved to the
		// local friends table with avatar and role, then a private RongIM chat opens. Without a
		// network the tap does nothing.
		if (v.getId() == R.id.photos_chat) {
			if (NetUtils.hasNetwork(getActivity())) {
				if (JumpUtils.isLogin(getActivity())) {
					if (mjjPhotosTag.getCreateOperator() != null) {
						new FriendsDao(getActivity()).insertData(mjjPhotosTag.getCreateOperator(), mjjPhotosTag.getCreateOperateName(), "", mjjPhotosTag.getPhoto(), "", mjjPhotosTag.getRole(), 0);
						RongIM.getInstance().startPrivateChat(getActivity(), mjjPhotosTag.getCreateOperator(), mjjPhotosTag.getCreateOperateName());
					} else {
						ToastUtils.showShort(getActivity(), getResources().getString(R.string.fuwuqicuowu));
					}
				} else {
					JumpUtils.goLogin(getActivity());
				}
			}
		} else if (v.getId() == R.id.mjj_photos_image) {
			// Opens the detail screen for this infoId without a login check; the comment button
			// below does the same with flag=true but requires a login.
			Intent intent = new Intent(getActivity(), MJJPhotosDetail.class);
			intent.putExtra("photoId", mjjPhotosTag.getInfoId());
			intent.putExtra("isbig", true);
			intent.putExtra("position", position);
			startActivityForResult(intent, UPDATE);

		} else if (v.getId() == R.id.tv_comment_image) {
			if (JumpUtils.isLogin(getActivity())) {
				Intent intent = new Intent(getActivity(), MJJPhotosDetail.class);
				intent.putExtra("photoId", mjjPhotosTag.getInfoId());
				intent.putExtra("flag", true);
				intent.putExtra("isbig", true);
				intent.putExtra("position", position);
				startActivityForResult(intent, UPDATE);

			} else {
				JumpUtils.goLogin(getActivity());
			}

		} else if (v.getId() == R.id.tv_support_image) {
			// Only an unliked photo sends a request; the dialog opens here and the request
			// callbacks close it.
			if (!"1".equals(mjjPhotosTag.getSupportStatus())) {
				if (JumpUtils.isLogin(getActivity())) {
					mDialog.show();
					addRemark();
				} else {
					JumpUtils.goLogin(getActivity());
				}
			} else {
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_yidainzan));
			}
		}
	}

	/** 空间大图点赞操作 */
	private void addRemark() {
		String url = "http://api.example/service//PhotoInfo/savePhotoRemark";

		// Posts a like (type 1) for this infoId as a multipart form, with the user id taken from
		// shared preferences.
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("userId", SPUtils.getSharePreStr(getActivity(), "userUsreid"));

		params.addBodyParameter("infoId", mjjPhotosTag.getInfoId());
		params.addBodyParameter("type", "1");

		params.setMultipart(true);
		// The xUtils post runs asynchronously, and onFinished follows success, error or cancel, so
		// the dialog is also closed there to cover every path.
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (isRequestBackOnFragmentClose(MJJPhotosBigFragment.this)) {
					return;
				}
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
			}

			@Override
			public void onFinished() {

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}

			@Override
			public void onSuccess(String arg0) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				// The result is not handled when isRequestBackOnFragmentClose reports true for
				// this fragment.
				if (isRequestBackOnFragmentClose(MJJPhotosBigFragment.this)) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(arg0);
					// Only status 200 counts as success. It marks the photo liked and switches the
					// icon, but the shown count stays as it was, unlike the receiver, which adds
					// one.
					if (obj.optInt("status") == 200) {
						mjjPhotosTag.setSupportStatus("1");
						tv_support_image.setImageResource(R.drawable.btn_mjj_icon_dz_selected);

					} else {
						ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
				}
			}
		});
	}

	/**
	 * Redraws every field from mjjPhotosTag, so it can run again after the object changes, as the
	 * like receiver does.
	 */
	private void updateData() {
		ImageLoader.getInstance().displayImage(mjjPhotosTag.getPicFile(), mjj_photos_image, options);
		ImageLoader.getInstance().displayImage(mjjPhotosTag.getPhoto(), iv_head, options);

		// 名字
		if (!TextUtils.isEmpty(mjjPhotosTag.getCreateOperateName())) {
			tv_name.setText(mjjPhotosTag.getCreateOperateName());
		} else {
			tv_name.setText("");
		}
		// 时间
		try {
			// Keeps the first 10 characters of the timestamp; a null or shorter value throws, and
			// the time is left blank.
			tv_time.setText(mjjPhotosTag.getCreateDateTime().substring(0, 10));
		} catch (Exception e) {
			tv_time.setText("");
		}
		// 程度
		String authenticationLevel = mjjPhotosTag.getAuthenticationLevel();
		// The badge is hidden for an empty level or "0" and shown for any other value.
		if (TextUtils.isEmpty(authenticationLevel) || "0".equals(authenticationLevel)) {
			iv_head_level.setVisibility(View.GONE);
		} else {
			iv_head_level.setVisibility(View.VISIBLE);
		}
		String gender = mjjPhotosTag.getGender();
		// Gender "1" shows the boy icon, any other non-empty value shows the girl icon, and an
		// empty value hides the icon.
		if (TextUtils.isEmpty(gender)) {
			tv_sex.setVisibility(View.GONE);
		} else if ("1".equals(gender)) {
			tv_sex.setImageResource(R.drawable.icon_boy);
		} else {
			tv_sex.setImageResource(R.drawable.icon_girl);
		}

		// 隐藏关注
		String followStatus = mjjPhotosTag.getFollowStatus();
		// 1:已关注，2：互相关注
		if ((!TextUtils.isEmpty(followStatus) && "1".equals(followStatus)) || "2".equals(followStatus)) {
			iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
		} else {
			iv_focus.setImageResource(R.drawable.btn_focus_selecter);
		}
		iv_focus.setVisibility(View.INVISIBLE);

		// 点赞
		if (!TextUtils.isEmpty(mjjPhotosTag.getTotalLike())) {
			tv_support.setText(mjjPhotosTag.getTotalLike());
		} else {
			tv_support.setText("0");
		}
		// A filled icon shows only when supportStatus is exactly "1", the value set by both like
		// paths.
		if (!TextUtils.isEmpty(mjjPhotosTag.getSupportStatus()) && "1".equals(mjjPhotosTag.getSupportStatus())) {
			tv_support_image.setImageResource(R.drawable.btn_mjj_icon_dz_selected);

		} else {
			tv_support_image.setImageResource(R.drawable.btn_mjj_icon_dz);
		}

		// 评论
		if (!TextUtils.isEmpty(mjjPhotosTag.getTotalReview())) {
			tv_commment.setText(mjjPhotosTag.getTotalReview());
		} else {
			tv_commment.setText("0");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initUI() {
		// 20 dp of side margin is taken off the screen width; for example, a 1080-pixel screen at
		// density 3.0 gives 1080 - 60 = 1020 pixels.
		int screenWidth = BaseApplication.getInstance().getScreenWidth();
		float density = BaseApplication.getInstance().getDensity();
		// 20 是 照片两边内容的大小总和
		width = screenWidth - (int) (20 * density);

		View photos_big_body = mView.findViewById(R.id.photos_big_body);
		LayoutParams params = photos_big_body.getLayoutParams();
		params.width = width;
		photos_big_body.setLayoutParams(params);

		tag_image = (TagImageView) mView.findViewById(R.id.tag_image);
		mjj_photos_image = (ImageView) mView.findViewById(R.id.mjj_photos_image);
		// The tag image becomes a width-by-width square, which is why both tag coordinates are
		// later scaled by width.
		params = tag_image.getLayoutParams();
		params.height = width;
		params.width = width;
		tag_image.setLayoutParams(params);
		iv_head_level = mView.findViewById(R.id.iv_head_level);
		tv_name = (TextView) mView.findViewById(R.id.tv_name);
		tv_time = (TextView) mView.findViewById(R.id.tv_time);
		tv_support = (TextView) mView.findViewById(R.id.tv_support);
		tv_commment = (TextView) mView.findViewById(R.id.tv_commment);
		iv_focus = (ImageView) mView.findViewById(R.id.iv_focus);
		iv_head = (ImageView) mView.findViewById(R.id.iv_head);
		photos_chat = (ImageView) mView.findViewById(R.id.photos_chat);
		tv_comment_image = (ImageView) mView.findViewById(R.id.tv_comment_image);
		tv_support_image = (ImageView) mView.findViewById(R.id.tv_support_image);
		tv_sex = (ImageView) mView.findViewById(R.id.tv_sex);

		// The chat button is disabled when the isHairs preference is true.
		boolean isHairs = SPUtils.getSharePreBoolean(getActivity(), "isHairs");
		if (isHairs) {
			photos_chat.setEnabled(false);
		} else {
			photos_chat.setEnabled(true);
		}
	}

	@Override
	protected void bindEvent() {
		// Built here, before any click can reach onClick, which shows this dialog before a like
		// request.
		mDialog = BaseDialogs.alertProgress(getActivity());
		tv_comment_image.setOnClickListener(this);
		tv_support_image.setOnClickListener(this);
		mjj_photos_image.setOnClickListener(this);
		photos_chat.setOnClickListener(this);
		// RGB_565 uses half the memory per pixel of ARGB_8888. One placeholder covers loading, an
		// empty URI and a failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.img_moren_picture_big).showImageForEmptyUri(R.drawable.img_moren_picture_big).showImageOnFail(R.drawable.img_moren_picture_big).cacheInMemory(true).cacheOnDisk(true).build();

		// The tags are drawn through the handler, so they are added on a later pass of the main
		// loop, after this method and updateData return.
		if (mjjPhotosTag.getContentList() != null) {
			Message msg = new Message();
			handler.sendMessage(msg);
		}
		updateData();

	}

	/**
	 * Created without a looper, it runs on the looper of the thread that creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<MJJContent> contents = mjjPhotosTag.getContentList();
			if (contents == null) {
				return;
			}
			for (int i = 0; i < contents.size(); i++) {
				final MJJContent content = contents.get(i);
				// Abscissa and ordinate are fractions of the square's side; for example, 0.5 and
				// 0.25 with width 1020 place the tag at (510, 255).
				int widthX = (int) (StreamUtils.str2Float(content.abscissa) * width);
				int heihtY = (int) (StreamUtils.str2Float(content.ordinate) * width);
				// Type "3" labels the tag with designerName and other types use the content text;
				// either tag, when tapped, opens MJJTagPhotosActivity with that content as an
				// extra.
				if ("3".equals(content.type)) {
					tag_image.addTextTag(content.designerName, widthX, heihtY, false, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MJJTagPhotosActivity.class);
							intent.putExtra("MJJContent", content);
							getActivity().startActivity(intent);
						}
					}, false, content.type);
				} else {
					tag_image.addTextTag(content.content, widthX, heihtY, false, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MJJTagPhotosActivity.class);
							intent.putExtra("MJJContent", content);
							getActivity().startActivity(intent);
						}
					}, false, content.type);
				}

			}
		}
	};
}
