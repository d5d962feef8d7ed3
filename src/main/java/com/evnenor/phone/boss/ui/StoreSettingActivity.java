/*
 * Boss-side hub screen that shows either the store settings group or the order management group,
 * chosen by the integer "flag" extra, and opens the matching screen for each tapped row. initUI
 * reads the extra and looks up the views before bindEvent attaches this activity as the one click
 * listener, so onCreate must call them in that order. onClick then dispatches on the clicked
 * view's id. The red packet row first checks redPacketStatus in the boss info held by
 * ApplicationEx before it navigates.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.ui.WalletActivity;
import com.telrivio.library.mstore.ui.MStoreBillUI;
import com.telrivio.library.mstore.ui.MStoreBossStorageUI;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;

/**
 * 门店设置界面
 */
public class StoreSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the launching Intent's "flag" extra. A value of 0, which is also the default when
	 * the extra is absent, selects the store settings group; any other value selects order
	 * management.
	 */
	private int flag=0;
	private	TextView tv_title;
	private	ImageButton btn_back;
	private LinearLayout ll_mendianshizhe, ll_dingdanuguanli;
	private RelativeLayout rl_mdxx, rl_mdsjsz, rl_mdjmb, rl_level, rl_mdpj, rl_yygl, rl_fxgl, rl_ffhb, rl_bnsz, rl_wddd, rl_hydd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.storesettingui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {

		flag = getIntent().getIntExtra("flag", 0);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		//门店设置
		ll_mendianshizhe = (LinearLayout) findViewById(R.id.ll_mendianshizhe);
		//订单管理
		ll_dingdanuguanli = (LinearLayout) findViewById(R.id.ll_dingdanuguanli);
		//门店信息
		rl_mdxx = (RelativeLayout) findViewById(R.id.rl_mdxx);
		//门店时间设置
		rl_mdsjsz = (RelativeLayout) findViewById(R.id.rl_mdsjsz);
		//门店价目表
		rl_mdjmb = (RelativeLayout) findViewById(R.id.rl_mdjmb);
		//师傅等级管理
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		//门店评价
		rl_mdpj = (RelativeLayout) findViewById(R.id.rl_mdpj);
		//影音管理
		rl_yygl = (RelativeLayout) findViewById(R.id.rl_yygl);
		//发型包
		rl_fxgl = (RelativeLayout) findViewById(R.id.rl_fxgl);
		//发发红包
		rl_ffhb = (RelativeLayout) findViewById(R.id.rl_ffhb);
		//主界面轮播图
		rl_bnsz = (RelativeLayout) findViewById(R.id.rl_bnsz);
		//我的订单
		rl_wddd = (RelativeLayout) findViewById(R.id.rl_wddd);
		//会员订单处理
		rl_hydd = (RelativeLayout) findViewById(R.id.rl_hydd);

		// Both groups live in one layout, and switching each between VISIBLE and GONE decides
		// which set of rows the user can reach. For example, flag 1 titles the screen 订单管理 and
		// hides the store settings group.
		if (flag == 0) {
			tv_title.setText("门店设置");
			ll_mendianshizhe.setVisibility(View.VISIBLE);
			ll_dingdanuguanli.setVisibility(View.GONE);
		} else {
			tv_title.setText("订单管理");
			ll_mendianshizhe.setVisibility(View.GONE);
			ll_dingdanuguanli.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindEvent() {
		// Every row registered here shares this activity as its listener. A row that is added must
		// also get a case in onClick, or taps on it fall to the default branch and do nothing.
		btn_back.setOnClickListener(this);
		rl_mdxx.setOnClickListener(this);
		rl_mdsjsz.setOnClickListener(this);
		rl_mdjmb.setOnClickListener(this);
		rl_level.setOnClickListener(this);
		rl_mdpj.setOnClickListener(this);
		rl_yygl.setOnClickListener(this);
		rl_fxgl.setOnClickListener(this);
		rl_wddd.setOnClickListener(this);
		rl_hydd.setOnClickListener(this);
		rl_ffhb.setOnClickListener(this);
		rl_bnsz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts one target screen, with two exceptions: back finishes this activity,
		// and the red packet row is gated by a status check.
		switch (v.getId()) {
		//师傅等级管理
		case R.id.rl_level:
			startActivity(new Intent(this, DesignerLevelManage.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_wdqb:
			startActivity(new Intent(this, WalletActivity.class));
			break;
		case R.id.rl_mdxx:
			startActivity(new Intent(this, MDInfo.class));
			break;
		case R.id.rl_mdsjsz:
			startActivity(new Intent(this, TimeSetActivity.class));
			break;
		case R.id.rl_mdjmb:
			startActivity(new Intent(this, MDPriceList.class));
			break;
		case R.id.rl_mdpj:
			startActivity(new Intent(this, MDEvaluate.class));
			break;
		case R.id.rl_yygl:
			startActivity(new Intent(this, MovieManage.class));
			break;
		case R.id.rl_fxgl:
			startActivity(new Intent(this, HairPackageManage.class));
			break;
		case R.id.rl_ffhb:
			// Read from the application-wide boss info at tap time, so a status change stored
			// there takes effect without reopening this screen. A status of 0 shows a toast
			// instead of opening RedBagSetting.
			int status = ApplicationEx.getInstance().getBossInfo().redPacketStatus;
			//判断是否需要进行红包管理
			if (status == 0) {
				ToastUtils.showShort(this, "云澜平台暂时没有对门店销售成功发饰品进行红包奖励");
			} else {
				startActivity(new Intent(this, RedBagSetting.class));
			}
			break;
		case R.id.rl_bnsz:
			startActivity(new Intent(this, BannerUI.class));
			break;
		case R.id.rl_wddd:
			startActivity(new Intent(this, MStoreBillUI.class));
			break;
		case R.id.rl_hydd:
			startActivity(new Intent(this, MStoreBossStorageUI.class));
			break;
		default:
			break;
		}
	}

}
