/*
 * Shows a member form in one of two modes chosen by the "flag" extra: 0 creates a member, and 1
 * edits the member named by the "userId" extra, prefilled from a serialized MemberDeInfo. Each row
 * opens a sub-screen or dialog. Text results come back through onActivityResult into that row's
 * TextView, while coded choices (sex, face, source, age group) also go into int fields where -1
 * means unset. The header action posts a multipart form through send2Net(nickName, mobile) when
 * adding or send2Net() when editing, and both read the current values back from the rows at send
 * time. The shared progress dialog is shown before either post and closed in onFinished, and a
 * success response broadcasts a refresh action and closes the screen.
 */
package com.telrivio.library.member.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.MemberDeInfo;
import com.telrivio.library.member.utils.TimeDialog;
import com.telrivio.library.mjj.ui.ImageGridActivity;
import com.telrivio.library.mjj.utils.FileUtil;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加和修改界面
 */
public class EditAddActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private RelativeLayout rl_edit_add_photo;
	private RoundedImageView riv_edit_add_photo;
	private RelativeLayout rl_edit_add_nickname;
	private TextView tv_edit_add_nickname;
	private RelativeLayout rl_edit_add_sex;
	private TextView tv_edit_add_sex;
	private RelativeLayout rl_edit_add_paste;
	private TextView tv_edit_add_paste;
	private RelativeLayout rl_edit_add_phone;
	private TextView tv_edit_add_phone;
	private RelativeLayout rl_edit_add_work;
	private TextView tv_edit_add_work;
	private RelativeLayout rl_edit_add_birth;
	private TextView tv_edit_add_birth;
	private RelativeLayout rl_edit_add_beizhu;
	private TextView tv_edit_add_beizhu;
	/**
	 * Holds 0 or 1 from the launching intent. In onClick any value other than 0 takes the edit
	 * send path, but bindEvent sets a title and prefill only for exactly 0 or 1.
	 */
	private int flag;
	/**
	 * Set from the image picker result on request code 0. Only the add request reads it, and it
	 * uploads the file as "photo" only when the path is non-empty and the file exists.
	 */
	private String newCapturePhotoPath;
	/**
	 * Keeps the whole string returned by TimeDialog, while the birthday row shows only characters
	 * 5 to 10 of it; the add request posts this field, not the row text.
	 */
	private String birthday;
	/**
	 * -1 until the sex dialog sets 1 or 2. The add request sends "gender" only when this is not
	 * -1.
	 */
	private int sex = -1;
	private RelativeLayout rl_edit_add_xingming;
	private RelativeLayout rl_edit_add_lianxing;
	private RelativeLayout rl_edit_add_fazhi;
	private RelativeLayout rl_edit_add_chuli;
	private RelativeLayout rl_edit_add_muqian;
	private TextView tv_edit_add_xingming;
	private TextView tv_edit_add_lianxing;
	private TextView tv_edit_add_fazhi;
	private TextView tv_edit_add_chuli;
	private TextView tv_edit_add_muqian;
	private RelativeLayout rl_edit_add_laiyuan;
	private RelativeLayout rl_edit_add_age;
	private TextView tv_edit_add_laiyuan;
	private TextView tv_edit_add_age;
	/**
	 * lian, laiyuan and age are written only from LianXingUI results. updateView fills just the
	 * matching labels, so in edit mode these stay -1 and are left out of the request until the
	 * user picks again.
	 */
	private int lian = -1;
	private int laiyuan = -1;
	private int age = -1; 
	/**
	 * Read only in edit mode; in add mode it stays null and neither request reads it.
	 */
	private String userId;
	/**
	 * Progress dialog shared by both send paths. The TimeDialog locals named dialog inside onClick
	 * shadow this field.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before bindEvent, because bindEvent attaches listeners to the views
		// looked up here and branches on flag, which initUI reads.
		setContentView(R.layout.member_editaddui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		dialog = BaseDialogs.alertProgress(this);
		// With no "flag" extra the default 0 applies, so a plain launch opens in add mode.
		flag = getIntent().getIntExtra("flag", 0);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		rl_edit_add_photo = (RelativeLayout) findViewById(R.id.rl_edit_add_photo);
		riv_edit_add_photo = (RoundedImageView) findViewById(R.id.riv_edit_add_photo);
		rl_edit_add_nickname = (RelativeLayout) findViewById(R.id.rl_edit_add_nickname);
		tv_edit_add_nickname = (TextView) findViewById(R.id.tv_edit_add_nickname);
		rl_edit_add_sex = (RelativeLayout) findViewById(R.id.rl_edit_add_sex);
		tv_edit_add_sex = (TextView) findViewById(R.id.tv_edit_add_sex);
		rl_edit_add_paste = (RelativeLayout) findViewById(R.id.rl_edit_add_paste);
		tv_edit_add_paste = (TextView) findViewById(R.id.tv_edit_add_paste);
		rl_edit_add_phone = (RelativeLayout) findViewById(R.id.rl_edit_add_phone);
		tv_edit_add_phone = (TextView) findViewById(R.id.tv_edit_add_phone);
		rl_edit_add_work = (RelativeLayout) findViewById(R.id.rl_edit_add_work);
		tv_edit_add_work = (TextView) findViewById(R.id.tv_edit_add_work);
		rl_edit_add_birth = (RelativeLayout) findViewById(R.id.rl_edit_add_birth);
		tv_edit_add_birth = (TextView) findViewById(R.id.tv_edit_add_birth);
		rl_edit_add_beizhu = (RelativeLayout) findViewById(R.id.rl_edit_add_beizhu);
		tv_edit_add_beizhu = (TextView) findViewById(R.id.tv_edit_add_beizhu);
		rl_edit_add_xingming = (RelativeLayout) findViewById(R.id.rl_edit_add_xingming);
		tv_edit_add_xingming = (TextView) findViewById(R.id.tv_edit_add_xingming);
		rl_edit_add_lianxing = (RelativeLayout) findViewById(R.id.rl_edit_add_lianxing);
		tv_edit_add_lianxing = (TextView) findViewById(R.id.tv_edit_add_lianxing);
		rl_edit_add_fazhi = (RelativeLayout) findViewById(R.id.rl_edit_add_fazhi);
		tv_edit_add_fazhi = (TextView) findViewById(R.id.tv_edit_add_fazhi);
		rl_edit_add_chuli = (RelativeLayout) findViewById(R.id.rl_edit_add_chuli);
		tv_edit_add_chuli = (TextView) findViewById(R.id.tv_edit_add_chuli);
		rl_edit_add_muqian = (RelativeLayout) findViewById(R.id.rl_edit_add_muqian);
		tv_edit_add_muqian = (TextView) findViewById(R.id.tv_edit_add_muqian);
		rl_edit_add_laiyuan = (RelativeLayout) findViewById(R.id.rl_edit_add_laiyuan);
		tv_edit_add_laiyuan = (TextView) findViewById(R.id.tv_edit_add_laiyuan);
		rl_edit_add_age = (RelativeLayout) findViewById(R.id.rl_edit_add_age);
		tv_edit_add_age = (TextView) findViewById(R.id.tv_edit_add_age);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_edit_add_photo.setOnClickListener(this);
		rl_edit_add_nickname.setOnClickListener(this);
		rl_edit_add_paste.setOnClickListener(this);
		rl_edit_add_phone.setOnClickListener(this);
		rl_edit_add_work.setOnClickListener(this);
		rl_edit_add_birth.setOnClickListener(this);
		rl_edit_add_beizhu.setOnClickListener(this);
		rl_edit_add_sex.setOnClickListener(this);
		rl_edit_add_lianxing.setOnClickListener(this);
		rl_edit_add_xingming.setOnClickListener(this);
		rl_edit_add_fazhi.setOnClickListener(this);
		rl_edit_add_chuli.setOnClickListener(this);
		rl_edit_add_muqian.setOnClickListener(this);
		rl_edit_add_laiyuan.setOnClickListener(this);
		rl_edit_add_age.setOnClickListener(this);
		if (flag == 0) {// 新增会员
			tv_title.setText(getResources().getString(R.string.hy_kehutianjia));
		} else if (flag == 1) {// 修改会员信息
			// Only the edit path reads this extra, and send2Net() posts it as "userId".
			userId = getIntent().getStringExtra("userId");
			// Edit mode hides the rows the edit request never sends; the last-visit row, which it
			// reads, stays shown.
			rl_edit_add_photo.setVisibility(View.GONE);// 头像
			rl_edit_add_sex.setVisibility(View.GONE);// 性别
			rl_edit_add_birth.setVisibility(View.GONE);// 生日
			rl_edit_add_phone.setVisibility(View.GONE);// 手机号
			rl_edit_add_nickname.setVisibility(View.GONE);// 电子会员卡号
			rl_edit_add_chuli.setVisibility(View.GONE);// 上次处理
			rl_edit_add_paste.setVisibility(View.VISIBLE);// 上次预约消费
			tv_title.setText(getResources().getString(R.string.hy_bianjixinxi));
			// The "info" extra may be absent; the rows then keep their layout defaults and nothing
			// is prefilled.
			MemberDeInfo memberDeInfo = (MemberDeInfo) getIntent().getSerializableExtra("info");
			if (memberDeInfo != null) {
				updateView(memberDeInfo);
			}

		}
	}

	/**
	 * Copies a MemberDeInfo into the row labels. The three coded fields map ints to string
	 * resources, and any value not listed, 0 included, falls to hy_qita; for example
	 * customerSource 3 shows hy_yinhang and 9 shows hy_qita. Only labels change here: no int field
	 * is set.
	 */
	private void updateView(MemberDeInfo memberDeInfo) {
		String name = memberDeInfo.name;
		if (TextUtils.isEmpty(name)) {
			// send2Net() skips a name equal to hy_wu, so this fallback label is never posted back
			// as the member's name.
			tv_edit_add_xingming.setText(getResources().getString(R.string.hy_wu));
		} else {
			tv_edit_add_xingming.setText(name);
		}
		tv_edit_add_work.setText(memberDeInfo.occupation);
		// The full birthday string goes onto a row that edit mode hides, and the edit request
		// never reads that row.
		tv_edit_add_birth.setText(memberDeInfo.birthday);
		tv_edit_add_beizhu.setText(memberDeInfo.remarks);
		int customerSource = memberDeInfo.customerSource;
		switch (customerSource) {
		case 1:
			tv_edit_add_laiyuan.setText(getResources().getString(R.string.hy_shequ));
			break;
		case 2:
			tv_edit_add_laiyuan.setText(getResources().getString(R.string.hy_shangquan));
			break;
		case 3:
			tv_edit_add_laiyuan.setText(getResources().getString(R.string.hy_yinhang));
			break;
		case 4:
			tv_edit_add_laiyuan.setText(getResources().getString(R.string.hy_xuexiao));
			break;
		case 5:
			tv_edit_add_laiyuan.setText(getResources().getString(R.string.hy_yiyuan));
			break;
		default:
			tv_edit_add_laiyuan.setText(getResources().getString(R.string.hy_qita));
			break;
		}
		int ageGroup = memberDeInfo.ageGroup;
		switch (ageGroup) {
		case 1:
			tv_edit_add_age.setText(getString(R.string.hy_shaonian));
			break;
		case 2:
			tv_edit_add_age.setText(getString(R.string.hy_qingnian));
			break;
		case 3:
			tv_edit_add_age.setText(getString(R.string.hy_zhongnian));
			break;
		case 4:
			tv_edit_add_age.setText(getString(R.string.hy_laonian));
			break;
		default:
			tv_edit_add_age.setText(getString(R.string.hy_qita));
			break;
		}
		int face = memberDeInfo.face;
		switch (face) {
		case 1:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_yuanxingl));
			break;
		case 2:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_tuoyuanxingl));
			break;
		case 3:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_lingxingl));
			break;
		case 4:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_fnagxingl));
			break;
		case 5:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_changfangxingl));
			break;
		case 6:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_daosanjiaoxingl));
			break;
		case 7:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_sanjiaoxingl));
			break;
		default:
			tv_edit_add_lianxing.setText(getResources().getString(R.string.hy_qita));
			break;
		}
		tv_edit_add_fazhi.setText(memberDeInfo.hair);
		tv_edit_add_muqian.setText(memberDeInfo.scalpCondition);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_right) {
			// Add mode needs both the nickname and phone rows to hold something other than empty
			// text or the hy_xianxie label. The first check that fails shows a toast and returns
			// before the progress dialog appears.
			if (flag == 0) {
				String nickName = tv_edit_add_nickname.getText().toString().trim();
				if (TextUtils.isEmpty(nickName) || nickName.equals(getResources().getString(R.string.hy_xianxie))) {
					ToastUtils.showShort(this, getResources().getString(R.string.hy_tianxiehuiyuannicheng));
					return;
				}
				String mobile = tv_edit_add_phone.getText().toString().trim();
				if (TextUtils.isEmpty(mobile) || mobile.equals(getResources().getString(R.string.hy_xianxie))) {
					ToastUtils.showShort(this, getResources().getString(R.string.hy_tianxieshoujihaoma));
					return;
				}
				// The dialog is shown first so that onFinished can close it. send2Net(nickName,
				// mobile) also closes it on its own when there is no network.
				dialog.show();
				send2Net(nickName, mobile);
			} else {
				// The edit path has no required fields, so it posts at once with whatever the rows
				// hold.
				dialog.show();
				send2Net();
			}

		} else if (v.getId() == R.id.rl_edit_add_photo) {
			// Launches the picker in single-selection mode. Its result arrives on request code 0
			// and becomes newCapturePhotoPath.
			Intent intent1 = new Intent(this, ImageGridActivity.class);
			intent1.putExtra("single", true);
			intent1.putExtra("forCustomerHead", true);
			startActivityForResult(intent1, 0);
		} else if (v.getId() == R.id.rl_edit_add_nickname) {// 电子会员卡号

			// EditItemActivity serves many rows. The "flag" extra and the request code carry the
			// same number, so onActivityResult can route the returned "content" to the right row.
			// The nickname, phone and work rows are opened without their current value.
			Intent intent = new Intent(this, EditItemActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.rl_edit_add_sex) {// 性别
			showSex();
		} else if (v.getId() == R.id.rl_edit_add_paste) {// 上次消费
			// The row holds only characters 5 to 10 of an earlier selection, so a fixed year and
			// dash are put in front to give TimeDialog a full string. If TimeDialog returned
			// 2017-03-15, the row shows 03-15 and reopens as 2017-03-15.
			final String time = tv_edit_add_paste.getText().toString().trim();
			final TimeDialog dialog = new TimeDialog(this);
			dialog.setTitle(getResources().getString(R.string.hy_zuijinycxf));
			if (!TextUtils.isEmpty(time) && !time.equals(getString(R.string.hy_xianxie))) {
				dialog.setTime("2017" + "-" + time);
			}
			dialog.setOnTimeSelectListener(new TimeDialog.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(String time) {
					// substring(5, 10) needs a returned string of at least 10 characters. The row
					// text is what both requests post as "lastVisit", so only this slice is sent.
					tv_edit_add_paste.setText(time.substring(5, 10));
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.rl_edit_add_birth) {// 生日
			final String birth = tv_edit_add_birth.getText().toString().trim();
			final TimeDialog dialog = new TimeDialog(this);
			dialog.setTitle(getResources().getString(R.string.hy_shengri));
			if (!TextUtils.isEmpty(birth) && !birth.equals(getString(R.string.hy_xianxie))) {

				dialog.setTime("2017" + "-" + birth);
			}
			dialog.setOnTimeSelectListener(new TimeDialog.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(String time) {
					// Both the full string and its slice are kept: the slice for display, and the
					// full string for the add request's "birthday" parameter.
					birthday = time;
					tv_edit_add_birth.setText(time.substring(5, 10));
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.rl_edit_add_work) {// 职业
			Intent intentWork = new Intent(this, EditItemActivity.class);
			intentWork.putExtra("flag", 3);
			startActivityForResult(intentWork, 3);
		} else if (v.getId() == R.id.rl_edit_add_phone) {// 手机号
			Intent intentPhone = new Intent(this, EditItemActivity.class);
			intentPhone.putExtra("flag", 2);
			startActivityForResult(intentPhone, 2);
		} else if (v.getId() == R.id.rl_edit_add_beizhu) {// 备注
			String beizhu = tv_edit_add_beizhu.getText().toString().trim();
			Intent intentBeizhu = new Intent(this, EditItemActivity.class);
			// The current value is forwarded under a row-specific key unless it is empty or the
			// hy_xianxie label, so the editor opens prefilled only with real content.
			if (!TextUtils.isEmpty(beizhu) && !beizhu.equals(getResources().getString(R.string.hy_xianxie))) {
				intentBeizhu.putExtra("beizhu", beizhu);
			}
			intentBeizhu.putExtra("flag", 4);
			startActivityForResult(intentBeizhu, 4);
		} else if (v.getId() == R.id.rl_edit_add_xingming) {// 姓名
			String xingming = tv_edit_add_xingming.getText().toString().trim();
			Intent intentXingming = new Intent(this, EditItemActivity.class);
			if (!TextUtils.isEmpty(xingming) && !xingming.equals(getResources().getString(R.string.hy_xianxie))) {
				intentXingming.putExtra("xingming", xingming);
			}
			intentXingming.putExtra("flag", 9);
			startActivityForResult(intentXingming, 9);
		} else if (v.getId() == R.id.rl_edit_add_lianxing) {// 脸型
			String lianxing = tv_edit_add_lianxing.getText().toString().trim();
			// LianXingUI serves three pickers told apart by flag 0, 1 and 2, and they answer on
			// request codes 5, 10 and 11.
			Intent intentLianxing = new Intent(this, LianXingUI.class);
			if (!TextUtils.isEmpty(lianxing) && !lianxing.equals(getResources().getString(R.string.hy_xianxie))) {
				intentLianxing.putExtra("lianxing", lianxing);
			}
			intentLianxing.putExtra("flag", 0);
			startActivityForResult(intentLianxing, 5);
		} else if (v.getId() == R.id.rl_edit_add_fazhi) {// 发质
			String fazhi = tv_edit_add_fazhi.getText().toString().trim();
			Intent intentFazhi = new Intent(this, EditItemActivity.class);
			if (!TextUtils.isEmpty(fazhi) && !fazhi.equals(getResources().getString(R.string.hy_xianxie))) {
				intentFazhi.putExtra("fazhi", fazhi);
			}
			intentFazhi.putExtra("flag", 6);
			startActivityForResult(intentFazhi, 6);
		}else if (v.getId() == R.id.rl_edit_add_laiyuan) {// 来源
			String laiyuanstr = tv_edit_add_laiyuan.getText().toString().trim();
			Intent intentLaiyuan = new Intent(this, LianXingUI.class);
			intentLaiyuan.putExtra("flag", 1);
			// Source and age forward any non-empty label, without the hy_xianxie check the other
			// rows apply.
			if (!TextUtils.isEmpty(laiyuanstr)) {
				intentLaiyuan.putExtra("laiyuan", laiyuanstr);
			}
			startActivityForResult(intentLaiyuan, 10);
		}
		else if (v.getId() == R.id.rl_edit_add_age) {// 年龄
			String agestr = tv_edit_add_age.getText().toString().trim();
			Intent intentLaiyuan = new Intent(this, LianXingUI.class);
			intentLaiyuan.putExtra("flag", 2);
			if (!TextUtils.isEmpty(agestr)) {
				intentLaiyuan.putExtra("age", agestr);
			}
			startActivityForResult(intentLaiyuan, 11);
		}
		
		else if (v.getId() == R.id.rl_edit_add_chuli) {// 初步处理
			String chuli = tv_edit_add_chuli.getText().toString().trim();
			Intent intentChuli = new Intent(this, EditItemActivity.class);
			if (!TextUtils.isEmpty(chuli) && !chuli.equals(getResources().getString(R.string.hy_xianxie))) {
				intentChuli.putExtra("chuli", chuli);
			}
			intentChuli.putExtra("flag", 7);
			startActivityForResult(intentChuli, 7);
		} else if (v.getId() == R.id.rl_edit_add_muqian) {// 目前情况
			String muqian = tv_edit_add_muqian.getText().toString().trim();

			Intent intentMuqian = new Intent(this, EditItemActivity.class);
			if (!TextUtils.isEmpty(muqian) && !muqian.equals(getResources().getString(R.string.hy_xianxie))) {
				intentMuqian.putExtra("muqian", muqian);
			}
			intentMuqian.putExtra("flag", 8);
			startActivityForResult(intentMuqian, 8);
		}
	}

	/**
	 * Builds a two-button dialog from the shared base layout. The confirm button is reused for
	 * msc_nv (sex 2) and the cancel button for msc_nan (sex 1). The current choice is drawn in the
	 * confirm_mormal color; when sex is -1 neither button is highlighted. Tapping either button
	 * writes the row label and the sex field together, then dismisses. Tapping outside closes the
	 * dialog without changing anything.
	 */
	private void showSex() {

		final Dialog dialog = new Dialog(this, R.style.LoadingDialogStyle);// 创建自定义样式dialog
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.base_dialogs_two_btn, null);
		Button btn_baocun = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_quxiao = (Button) view.findViewById(R.id.btn_cancel);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		btn_baocun.setText(getResources().getString(R.string.msc_nv));
		btn_quxiao.setText(getResources().getString(R.string.msc_nan));
		btn_baocun.setTextColor(getResources().getColor(R.color.btn_cancel_text));
		btn_quxiao.setTextColor(getResources().getColor(R.color.btn_cancel_text));
		if (sex == 1) {
			btn_quxiao.setTextColor(getResources().getColor(R.color.confirm_mormal));
		} else if (sex == 2) {
			btn_baocun.setTextColor(getResources().getColor(R.color.confirm_mormal));
		}

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("性别");
		tv_content.setVisibility(View.GONE);
		dialog.setContentView(view);

		btn_baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_edit_add_sex.setText(getResources().getString(R.string.msc_nv));
				sex = 2;
				dialog.dismiss();

			}
		});
		btn_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_edit_add_sex.setText(getResources().getString(R.string.msc_nan));
				sex = 1;
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Edit request. It always posts userId, then each field only when it carries a value: text
	 * rows are skipped when empty or equal to the hy_xianxie label, and coded ints are skipped
	 * when -1. Rows hidden in edit mode (photo, sex, birthday, phone, nickname) are not read.
	 */
	private void send2Net() {

		String url = "http://api.server.example/evnenor//member/editMemberInfoForBranch";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", userId);
		// The name is left out when it is empty, equals the literal "其他" or equals the hy_wu label.
		if (!TextUtils.isEmpty(tv_edit_add_xingming.getText().toString().trim())
				&& !tv_edit_add_xingming.getText().toString().trim().equals("其他")
				&& !tv_edit_add_xingming.getText().toString().trim().equals(getResources().getString(R.string.hy_wu))) {
			params.addBodyParameter("name", tv_edit_add_xingming.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(tv_edit_add_paste.getText().toString().trim())
				&& !tv_edit_add_paste.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("lastVisit", tv_edit_add_paste.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(tv_edit_add_work.getText().toString().trim())
				&& !tv_edit_add_work.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("occupation", tv_edit_add_work.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(tv_edit_add_beizhu.getText().toString().trim())
				&& !tv_edit_add_beizhu.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("remarks", tv_edit_add_beizhu.getText().toString().trim());
		}

		if (lian != -1) {
			params.addBodyParameter("face", lian + "");
		}
		
		if (laiyuan != -1) {
			params.addBodyParameter("customerSource", laiyuan + "");
		}
		if (age != -1) {
			params.addBodyParameter("ageGroup", age + "");
		}

		if (!TextUtils.isEmpty(tv_edit_add_fazhi.getText().toString().trim())
				&& !tv_edit_add_fazhi.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("hair", tv_edit_add_fazhi.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(tv_edit_add_muqian.getText().toString().trim())
				&& !tv_edit_add_muqian.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("scalpCondition", tv_edit_add_muqian.getText().toString().trim());
		}
		params.setMultipart(true);
		// The request runs asynchronously, so the screen stays live while the progress dialog is
		// up.
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				 ToastUtils.showShort(EditAddActivity.this, getResources().getString(R.string.hy_bianjisb));
			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel alike, so the progress dialog is
				// closed on every outcome; the isShowing check avoids dismissing it twice.
				if(dialog!=null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				// Success is judged by the "status" value in the JSON body being 200. On success
				// the screen broadcasts the refresh action and returns RESULT_OK so the caller can
				// reload before it closes.
				if (obt.optInt("status") == 200) {
					Intent intent = new Intent("com.telrivio.library.member.fragment.MembertFragment.refresh");
					sendBroadcast(intent);
					setResult(RESULT_OK);
					finish();
				} else {
					JSONObject error = obt.optJSONObject("error");
					// optJSONObject returns null when "error" is absent or not an object. A
					// missing or empty "errorMsg" then falls back to the generic hy_bianjisb
					// toast.
					String errorMsg = error != null ? error.optString("errorMsg") : null;
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(EditAddActivity.this, errorMsg);
					} else {
						ToastUtils.showShort(EditAddActivity.this, getResources().getString(R.string.hy_bianjisb));
					}
				}
			}
		});

	}

	/**
	 * Add request. It checks connectivity first and closes the progress dialog that onClick
	 * already opened when there is none. The branch and manager ids are read from shared
	 * preferences under the keys exactly as spelled here. The optional fields follow the same skip
	 * rules as the edit request, plus photo, gender and birthday.
	 */
	private void send2Net(String nickName, String mobile) {
		if (!NetUtils.hasNetwork(this)) {
			dialog.dismiss();
			ToastUtils.showShort(this, getResources().getString(R.string.net_error));
			return;
		}
		String url = "http://api.server.example/evnenor//member/addAndImportMemberInfo";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("branchId", SPUtils.getSharePreStr(this, "userBranchid"));
		params.addBodyParameter("managerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("nickName", nickName);
		if (!TextUtils.isEmpty(newCapturePhotoPath)) {// 如果是换头像
			if (FileUtil.fileIsExists(newCapturePhotoPath)) {
				params.addBodyParameter("photo", new File(newCapturePhotoPath));
			}

		}
		if (sex != -1) {
			// sex is set only to 1 or 2 by showSex, so "gender" is sent as "1" or "2".
			if (sex == 1) {
				params.addBodyParameter("gender", "1");
			} else {
				params.addBodyParameter("gender", "2");
			}
		}

		if (!TextUtils.isEmpty(tv_edit_add_paste.getText().toString().trim())
				&& !tv_edit_add_paste.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("lastVisit", tv_edit_add_paste.getText().toString().trim());
		}

		// The stored full birthday string is posted, not the shortened text shown in the row.
		if (!TextUtils.isEmpty(birthday) && !birthday.equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("birthday", birthday);
		}

		if (!TextUtils.isEmpty(tv_edit_add_work.getText().toString().trim())
				&& !tv_edit_add_work.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("occupation", tv_edit_add_work.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(tv_edit_add_beizhu.getText().toString().trim())
				&& !tv_edit_add_beizhu.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("remarks", tv_edit_add_beizhu.getText().toString().trim());
		}

		if (lian != -1) {
			params.addBodyParameter("face", lian + "");
		}
		
		if (laiyuan != -1) {
			params.addBodyParameter("customerSource", laiyuan + "");
		}
		if (age != -1) {
			params.addBodyParameter("ageGroup", age + "");
		}

		if (!TextUtils.isEmpty(tv_edit_add_fazhi.getText().toString().trim())
				&& !tv_edit_add_fazhi.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("hair", tv_edit_add_fazhi.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(tv_edit_add_muqian.getText().toString().trim())
				&& !tv_edit_add_muqian.getText().toString().trim().equals(getResources().getString(R.string.hy_xianxie))) {
			params.addBodyParameter("scalpCondition", tv_edit_add_muqian.getText().toString().trim());
		}
		// mobile was already checked in onClick to be non-empty and not the hy_xianxie label.
		params.addBodyParameter("mobile", mobile);
		params.setMultipart(true);
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(EditAddActivity.this, getResources().getString(R.string.hy_tianjiasb));
			}

			@Override
			public void onFinished() {
				if(dialog!=null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					Intent intent = new Intent("com.telrivio.library.member.fragment.MembertFragment.refresh");
					sendBroadcast(intent);
					// Unlike the edit path, this path sets no result, so the caller receives the
					// default RESULT_CANCELED even though the add succeeded.
					finish();
				} else {
					JSONObject error = obt.optJSONObject("error");
					// Falls back to the hy_tianjiasb toast when the body has no usable "errorMsg".
					String errorMsg = error != null ? error.optString("errorMsg") : null;
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(EditAddActivity.this, errorMsg);
					} else {
						ToastUtils.showShort(EditAddActivity.this, getResources().getString(R.string.hy_tianjiasb));
					}
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the "flag" extras sent in onClick: 1 to 4 and 6 to
		// 9 come from EditItemActivity, 5, 10 and 11 from LianXingUI, and 0 from
		// ImageGridActivity. A cancelled or empty result leaves every field as it was.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 0:
				// The picker returns the image path under "result". It is stored for the later
				// upload and decoded at once for the preview.
				newCapturePhotoPath = data.getStringExtra("result");
				ShowInIV(newCapturePhotoPath);
				break;

			case 1:
				String content1 = data.getStringExtra("content");
				// Empty content leaves the row unchanged, so a blank submission cannot erase an
				// existing value.
				if (!TextUtils.isEmpty(content1)) {
					tv_edit_add_nickname.setText(content1);
				}
				break;
			case 2:
				String content2 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content2)) {
					tv_edit_add_phone.setText(content2);
				}
				break;
			case 3:
				String content3 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content3)) {
					tv_edit_add_work.setText(content3);
				}
				break;
			case 4:
				String content4 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content4)) {
					tv_edit_add_beizhu.setText(content4);
				}
				break;
			case 5:
				// The label is set even when the extra is missing, and lian falls back to -1. A
				// result without "lian" therefore clears the face choice from the next request.
				String lianxing = data.getStringExtra("lianxing");
				tv_edit_add_lianxing.setText(lianxing);
				lian = data.getIntExtra("lian", -1);
				break;
			case 6:
				String content6 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content6)) {
					tv_edit_add_fazhi.setText(content6);
				}
				break;
			case 7:
				String content7 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content7)) {
					tv_edit_add_chuli.setText(content7);
				}
				break;
			case 8:
				String content8 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content8)) {
					tv_edit_add_muqian.setText(content8);
				}
				break;
			case 9:
				String content9 = data.getStringExtra("content");
				if (!TextUtils.isEmpty(content9)) {
					tv_edit_add_xingming.setText(content9);
				}
				break;
			case 10:
				String customerSourceName = data.getStringExtra("customerSourceName");
				if (!TextUtils.isEmpty(customerSourceName)) {
					tv_edit_add_laiyuan.setText(customerSourceName);
				}
				// The label changes only when a name comes back, but laiyuan is always
				// overwritten; without a "customerSource" extra it becomes -1 and the source is
				// left out of the request.
				laiyuan = data.getIntExtra("customerSource", -1);
				break;
				
			case 11:
				String ageName = data.getStringExtra("ageName");
				if (!TextUtils.isEmpty(ageName)) {
					tv_edit_add_age.setText(ageName);
				}
				// Same rule as the source case: the label needs a name, while age is always
				// replaced, with -1 as the default.
				age = data.getIntExtra("age", -1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes the whole file at full size into a Bitmap. BitmapFactory.decodeFile returns null
	 * when the file cannot be decoded, and setImageBitmap(null) then clears the preview.
	 */
	private void ShowInIV(String newCapturePhotoPath2) {
		Bitmap bitmap = BitmapFactory.decodeFile(newCapturePhotoPath2);
		riv_edit_add_photo.setImageBitmap(bitmap);
	}
}
