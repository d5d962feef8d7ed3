/*
 * Shows one member's profile for a branch and links to that member's record screens. onCreate runs
 * initUI, which reads userId and finds the views, then bindEvent, which attaches click handlers
 * and starts the first load. getData fetches the member as JSON, parses it into the info field and
 * passes it to updateView, which fills the text fields. On failure the scroll view is hidden and
 * NetMessageView shows an error with a retry action. onClick uses info for chat, SMS and editing,
 * and a successful return from the edit screen reaches onActivityResult with request code 0 and
 * reloads the profile.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.member.bean.MemberDeInfo;
import com.telrivio.library.member.utils.TimeUtils;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.telrivio.library.view.TwoRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员详情UI
 * 
 */
public class MemberDetailsActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private ImageView iv_member_details_chat;
	private ImageView progress_image;
	private ImageView iv_member_details_ems;
	private TwoRoundImageView riv_mem_photo;
	private TextView tv_member_details_name;
	private TextView tv_member_details_style;
	private TextView tv_member_details_sex;
	private TextView tv_mem_details_paste;
	private TextView tv_mem_details_birth;
	private TextView tv_mem_details_phone;
	private TextView tv_mem_details_work;
	private TextView tv_mem_details_beizhu;
	private TextView tv_mem_details_warn;
	private TextView tv_mem_details_nl;
	private TextView tv_mem_details_gkly;
	private TextView tv_mem_details_lianxing;
	private TextView tv_mem_details_fazhi;
	private TextView tv_mem_details_muqiandoufa;
	private NetMessageView view_base_netmessage;
	private LinearLayout ll_mem_details_hyk;
	private LinearLayout ll_mem_details_hfjl;
	private LinearLayout ll_mem_details_fwjl;
	private LinearLayout ll_mem_details_spxf;
	private LinearLayout ll_mem_details_gkjl;
	private View base_progress;
	private ScrollView scrollview_mem_details;
	/**
	 * Taken from the launching intent. It is sent in requests, passed to every child screen and
	 * shown as the fallback name.
	 */
	private String userId;
	/**
	 * Null until getData parses a response. Chat and SMS check it before use, and it is passed as
	 * an extra to the edit screen.
	 */
	private MemberDeInfo info;

	/**
	 * The same placeholder drawable is used for an empty URI, while loading and on failure.
	 * RGB_565 with in-sample scaling keeps the decoded photo smaller in memory than a full-colour
	 * bitmap.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_pic) // 设置图片URI为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.icon_pic) // 加载图片时显示的图片
			.showImageOnFail(R.drawable.icon_pic) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build(); // 创建配置过的DisplayImageOption对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_detailsui);
		initUI();
		bindEvent();
	}

	/**
	 * Called only from getData's success path with a non-null parse result. It makes the scroll
	 * view visible and writes each field, mapping integer codes to string resources.
	 */
	protected void updateView(MemberDeInfo info) {
		scrollview_mem_details.setVisibility(View.VISIBLE);
		String name = info.name;
		// An empty name falls back to userId for both the title bar and the name field.
		if (TextUtils.isEmpty(name)) {
			tv_title.setText(userId);// userId
			tv_member_details_name.setText(userId);
		} else {
			tv_title.setText(name);// name
			tv_member_details_name.setText(name);
		}
		ImageLoader.getInstance().displayImage(info.photo, riv_mem_photo,
				mOptions);
		// Only gender code 1 selects the male string; every other value shows the female string.
		if (info.gender == 1) {
			tv_member_details_sex.setText(getString(R.string.msc_nan));// 男
		} else {
			tv_member_details_sex.setText(getString(R.string.msc_nv));// 女
		}
		tv_mem_details_work.setText(info.occupation);// occupation
		// A birthday of at least 10 characters is cut to characters 5 through 9, so "1990-03-15"
		// shows "03-15". Shorter or empty values are shown unchanged.
		if (!TextUtils.isEmpty(info.birthday) && info.birthday.length() >= 10) {
			tv_mem_details_birth.setText(info.birthday.substring(5, 10));// birthday
		} else {
			tv_mem_details_birth.setText(info.birthday);// birthday
		}

		tv_mem_details_beizhu.setText(info.remarks);// remarks
		tv_mem_details_phone.setText(info.mobile);// mobile

		// 距上次到店的天数，超过90天显示提醒
		String startDate = info.lastVisit;// lastVisit
		if (TextUtils.isEmpty(startDate)) {
			tv_mem_details_paste.setText("");
			tv_mem_details_warn.setVisibility(View.GONE);
		} else {
			// The gap between lastVisit and today comes back from getOff as a string and is shown
			// with a day suffix. After converting it, 91 shows the warning and exactly 90 does
			// not.
			String endDate = TimeUtils.getToday();
			String date = TimeUtils.getOff(startDate, endDate);
			tv_mem_details_paste.setText(date + "天");
			if (Arith.stringToInt(date) > 90) {
				tv_mem_details_warn.setVisibility(View.VISIBLE);
			} else {
				tv_mem_details_warn.setVisibility(View.GONE);
			}
		}

		// 年龄段
		int ageGroup = info.ageGroup;
		// Codes 1 to 4 each select an age group string. Any other code falls to the shared hy_qita
		// string, which the next two switches also use as their default.
		switch (ageGroup) {
		case 1:
			tv_mem_details_nl.setText(getString(R.string.hy_shaonian));
			break;
		case 2:
			tv_mem_details_nl.setText(getString(R.string.hy_qingnian));
			break;
		case 3:
			tv_mem_details_nl.setText(getString(R.string.hy_zhongnian));
			break;
		case 4:
			tv_mem_details_nl.setText(getString(R.string.hy_laonian));
			break;
		default:
			tv_mem_details_nl.setText(getString(R.string.hy_qita));
			break;
		}

		// 顾客来源 1社区广告 2商圈开发 3银行开发4学校开发5医院开发 6其它
		int customerSource = info.customerSource;
		// Codes 1 to 5 have their own strings. Code 6 and any unknown code share the default.
		switch (customerSource) {
		case 1:
			tv_mem_details_gkly.setText(getString(R.string.hy_shequ));
			break;
		case 2:
			tv_mem_details_gkly.setText(getString(R.string.hy_shangquan));
			break;
		case 3:
			tv_mem_details_gkly.setText(getString(R.string.hy_yinhang));
			break;
		case 4:
			tv_mem_details_gkly.setText(getString(R.string.hy_xuexiao));
			break;
		case 5:
			tv_mem_details_gkly.setText(getString(R.string.hy_yiyuan));
			break;
		default:
			tv_mem_details_gkly.setText(getString(R.string.hy_qita));
			break;
		}

		// 脸型：1圆形2椭圆形3菱形4方形5长方形6倒三角形7三角形8其它
		int face = info.face;
		// Codes 1 to 7 have their own strings. Code 8 and any unknown value share the default.
		switch (face) {
		case 1:
			tv_mem_details_lianxing.setText(getString(R.string.hy_yuanxingl));
			break;
		case 2:
			tv_mem_details_lianxing
					.setText(getString(R.string.hy_tuoyuanxingl));
			break;
		case 3:
			tv_mem_details_lianxing.setText(getString(R.string.hy_lingxingl));
			break;
		case 4:
			tv_mem_details_lianxing.setText(getString(R.string.hy_fnagxingl));
			break;
		case 5:
			tv_mem_details_lianxing.setText(getString(R.string.hy_changfangxingl));
			break;
		case 6:
			tv_mem_details_lianxing
					.setText(getString(R.string.hy_daosanjiaoxingl));
			break;
		case 7:
			tv_mem_details_lianxing.setText(getString(R.string.hy_sanjiaoxingl));
			break;
		default:
			tv_mem_details_lianxing.setText(getString(R.string.hy_qita));
			break;
		}

		tv_mem_details_fazhi.setText(info.hair);// hair
		tv_mem_details_muqiandoufa.setText(info.scalpCondition);// scalpCondition
	}

	@Override
	protected void initUI() {
		userId = getIntent().getStringExtra("userId");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		// The right-hand title text becomes the edit action, which onClick handles under
		// R.id.tv_right.
		tv_right.setText(getResources().getString(R.string.dsjt_bianji));
		riv_mem_photo = (TwoRoundImageView) findViewById(R.id.riv_mem_photo);
		tv_member_details_name = (TextView) findViewById(R.id.tv_member_details_name);
		tv_member_details_style = (TextView) findViewById(R.id.tv_member_details_style);
		iv_member_details_chat = (ImageView) findViewById(R.id.iv_member_details_chat);
		ll_mem_details_hfjl = (LinearLayout) findViewById(R.id.ll_mem_details_hfjl);
		ll_mem_details_hyk = (LinearLayout) findViewById(R.id.ll_mem_details_hyk);
		ll_mem_details_fwjl = (LinearLayout) findViewById(R.id.ll_mem_details_fwjl);
		ll_mem_details_spxf = (LinearLayout) findViewById(R.id.ll_mem_details_spxf);
		ll_mem_details_gkjl = (LinearLayout) findViewById(R.id.ll_mem_details_gkjl);
		tv_mem_details_paste = (TextView) findViewById(R.id.tv_mem_details_paste);
		tv_mem_details_phone = (TextView) findViewById(R.id.tv_mem_details_phone);
		tv_mem_details_work = (TextView) findViewById(R.id.tv_mem_details_work);
		tv_mem_details_birth = (TextView) findViewById(R.id.tv_mem_details_birth);
		tv_mem_details_beizhu = (TextView) findViewById(R.id.tv_mem_details_beizhu);
		tv_mem_details_warn = (TextView) findViewById(R.id.tv_mem_details_warn);
		tv_member_details_sex = (TextView) findViewById(R.id.tv_member_details_sex);
		iv_member_details_ems = (ImageView) findViewById(R.id.iv_member_details_ems);
		tv_mem_details_nl = (TextView) findViewById(R.id.tv_mem_details_nl);
		tv_mem_details_gkly = (TextView) findViewById(R.id.tv_mem_details_gkly);
		tv_mem_details_lianxing = (TextView) findViewById(R.id.tv_mem_details_lianxing);
		tv_mem_details_fazhi = (TextView) findViewById(R.id.tv_mem_details_fazhi);
		tv_mem_details_muqiandoufa = (TextView) findViewById(R.id.tv_mem_details_muqiandoufa);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		scrollview_mem_details = (ScrollView) findViewById(R.id.scrollview_mem_details);
		// The retry action hides the error view before loading. This is needed because updateView
		// only shows the scroll view and never hides the error view. The edit action also checks
		// that view's visibility.
		view_base_netmessage
				.setOnRefreshDealListener(new OnRefreshDealListener() {
					@Override
					public void onRefreshDeal() {
						view_base_netmessage.setVisibility(View.GONE);
						showLoading(base_progress, progress_image);
						getData();
					}
				});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		iv_member_details_chat.setOnClickListener(this);
		ll_mem_details_hyk.setOnClickListener(this);
		ll_mem_details_fwjl.setOnClickListener(this);
		ll_mem_details_spxf.setOnClickListener(this);
		ll_mem_details_gkjl.setOnClickListener(this);
		ll_mem_details_hfjl.setOnClickListener(this);
		iv_member_details_ems.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// The first load starts after every listener is bound, with the spinner shown until
		// onFinished hides it.
		showLoading(base_progress, progress_image);
		getData();
	}

	private void getData() {
		String url = "https://api.backend.example/evnenor//member/getMemberInfoForBranch";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", userId);
		// The manager id is read from shared preferences under the key exactly as spelled here, so
		// the key must match wherever the value is stored.
		params.addBodyParameter("manageUserId",
				SPUtils.getSharePreStr(this, "userUsreid"));
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				scrollview_mem_details.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError(getResources().getString(
						R.string.data_error));
			}

			@Override
			public void onFinished() {
				// Hides the spinner after both success and error.
				hideLoading(base_progress, progress_image);
			}

			@Override
			public void onSuccess(JSONObject arg0) {
				// Only status 200 with a data object that parses reaches updateView. A non-200
				// status and a null parse both show the same data error.
				if (arg0.optInt("status") == 200) {
					String data = arg0.optString("data");
					info = FastJsonTools.getBean(data, MemberDeInfo.class);
					if (info != null) {
						updateView(info);
					} else {
						scrollview_mem_details.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(getResources()
								.getString(R.string.data_error));
					}
				} else {
					scrollview_mem_details.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getResources().getString(
							R.string.data_error));
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.btn_back) {
			finish();
		} else if (i == R.id.iv_member_details_chat) {
			// 点击聊天按钮
			if (RongIM.getInstance() != null
					&& !TextUtils.isEmpty(userId) && info != null) {
				// Before the chat opens, the member's id, name, photo and the current user's role
				// from shared preferences are passed to FriendsDao.insertData. RongIM then opens a
				// private chat keyed by userId and titled with the member name.
				FriendsDao friendsDao = new FriendsDao(this);
				friendsDao.insertData(
						userId,
						info.name,
						"",
						info.photo,
						"",
						SPUtils.getSharePreStr(MemberDetailsActivity.this,
								"userRole"), 0);
				RongIM.getInstance().startPrivateChat(this,
						userId, info.name);
			} else {
				// Shown when RongIM has no instance, userId is empty, or the profile has not
				// loaded yet.
				ToastUtils.showShort(MemberDetailsActivity.this,
						getString(R.string.hy_zanshiwufalt));
			}
		} else if (i == R.id.ll_mem_details_hyk) {
			// 会员卡
			Intent intent = new Intent(MemberDetailsActivity.this,
					MemberCardActivity.class);
			// Each record screen below receives only the member's userId as an extra.
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else if (i == R.id.ll_mem_details_fwjl) {
			// 服务消费记录
			Intent intent = new Intent(MemberDetailsActivity.this,
					FWXFUI.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else if (i == R.id.ll_mem_details_spxf) {
			// 商品消费记录
			Intent intent = new Intent(MemberDetailsActivity.this,
					SPXFUI.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else if (i == R.id.ll_mem_details_gkjl) {
			// 购卡记录
			Intent intent = new Intent(MemberDetailsActivity.this,
					GouKaActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else if (i == R.id.ll_mem_details_hfjl) {
			// 回访记录
			Intent intent = new Intent(MemberDetailsActivity.this,
					HuiFangUI.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else if (i == R.id.tv_right) {
			// 完善信息
			if (view_base_netmessage.getVisibility() != View.VISIBLE) {
				// Editing opens only while the error view is hidden. Flag 1 selects complete-info
				// mode, and request code 0 is the code onActivityResult matches to reload.
				Intent it = new Intent(MemberDetailsActivity.this,
						EditAddActivity.class);
				it.putExtra("flag", 1);// flag 1.完善
				it.putExtra("userId", userId);
				it.putExtra("info", info);
				startActivityForResult(it, 0);
			}
		} else if (i == R.id.iv_member_details_ems) {
			// 点击短信按钮
			if (info != null && !TextUtils.isEmpty(info.mobile)) {
				// The member's mobile is used as the SMS recipient. A missing member or empty
				// mobile makes the button do nothing.
				Uri uri = Uri.parse("smsto:" + info.mobile);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				// An empty sms_body opens the messaging app with a blank message addressed to the
				// member.
				it.putExtra("sms_body", "");
				startActivity(it);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 0, the edit screen's code, reloads the profile. A
		// cancelled edit leaves the shown data as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				showLoading(base_progress, progress_image);
				getData();
				break;
			default:
				break;
			}

		}
	}
}
