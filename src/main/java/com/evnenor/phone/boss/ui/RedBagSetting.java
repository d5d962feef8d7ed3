/*
 * Screen where the boss picks how red packets are issued: mode 0 (sales) or mode 1, where one
 * staff member chosen from a fetched list holds them. The mode saved in shared preferences under
 * choose_style sets the initial radio state in bindEvent. In mode 1 the staff list is fetched at
 * once; otherwise it is fetched only when the second option is tapped and the list is still empty.
 * Confirm submits the mode, plus the holder in mode 1, and on status 200 stores the choice under
 * choose_style and choose_name and closes the screen. A shared progress dialog is shown before
 * each request and closed in its onFinished.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.BossDesignerAdapter;
import com.telrivio.library.mstore.bean.BossDZBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.ButtonDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RedBagSetting extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title,tv_right;
	private LinearLayout ll_xiaoshou,ll_select_zxs;
	private ImageView iv_xiaoshou,iv_select_zxs;
	/**
	 * Saved mode from preferences; only 0 and 1 change the initial radio images, and any other
	 * value leaves flag at 0 and the images as the layout sets them.
	 */
	private int choose_style ;
	
	/**
	 * Also decides whether confirm demands a holder and which parameters sendData2Net sends.
	 */
	private int flag=0;//指定自取的默认为0 其中flag代表指定自取1  销售红包0
	private TextView tv_select_zxs;
	private ListView lv_redbag;
	private BossDesignerAdapter bossDesignerAdapter;
	/**
	 * Created in bindEvent and handed to the adapter; getdata refills it with clear and addAll
	 * instead of reassigning it.
	 */
	private List<BossDZBean> bList;
	private Dialog mDialog;
	/**
	 * staffUserId of the chosen staff member; empty until a row is tapped or getdata matches the
	 * saved choose_name, and checked before submitting only in mode 1.
	 */
	private String redPacketsHolder ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redbag_settingui);
		initUI();
		// bindEvent reads lv_redbag, mDialog and choose_style, which initUI sets up, so it must
		// run second.
		bindEvent();
	}

	@Override
	protected void initUI() {
		choose_style = SPUtils.getSharePreInt(this,"choose_style");
		
		mDialog = BaseDialogs.alertProgress(this);
		
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("红包发放设置");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		
		ll_xiaoshou = (LinearLayout) findViewById(R.id.ll_xiaoshou);
		iv_xiaoshou = (ImageView) findViewById(R.id.iv_xiaoshou);
		ll_select_zxs = (LinearLayout) findViewById(R.id.ll_select_zxs);
		iv_select_zxs = (ImageView) findViewById(R.id.iv_select_zxs);
		tv_select_zxs = (TextView) findViewById(R.id.tv_select_zxs);
		lv_redbag = (ListView) findViewById(R.id.lv_redbag);
		lv_redbag.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single selection: clear every bean's flag, then mark the tapped one, e.g.
				// tapping position 2 of four rows leaves flags 0,0,1,0 and redPacketsHolder set to
				// that bean's staffUserId.
				for (int i = 0; i < bList.size(); i++) {
					bList.get(i).flag=0;
				}
				bList.get(position).flag=1;
				redPacketsHolder = bList.get(position).staffUserId;
				bossDesignerAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void bindEvent() {
		bList = new ArrayList<BossDZBean>();
		bossDesignerAdapter = new BossDesignerAdapter(getApplicationContext(), true, bList);
		lv_redbag.setAdapter(bossDesignerAdapter);
		
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		ll_xiaoshou.setOnClickListener(this);
		ll_select_zxs.setOnClickListener(this);
		
		// Restoring mode 1 must also set flag, otherwise confirm would submit mode 0 while the
		// second option looks selected.
		if(choose_style == 0){
			iv_xiaoshou.setImageResource(R.drawable.btn_choose_selected);
			iv_select_zxs.setImageResource(R.drawable.btn_choose_normal);
			lv_redbag.setVisibility(View.GONE);
		}else if(choose_style == 1){
			flag=1;
			mDialog.show();
			getdata();
			iv_xiaoshou.setImageResource(R.drawable.btn_choose_normal);
			iv_select_zxs.setImageResource(R.drawable.btn_choose_selected);
			lv_redbag.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_right:
			// In mode 0 no holder is needed, since sendData2Net sends redPacketsHolder only when
			// flag is 1.
			if(flag==1){
				if(TextUtils.isEmpty(redPacketsHolder)){
					ToastUtils.showShort(this,"指定提取人不能为空");
					return;
				}
			}
			mDialog.show();
			sendData2Net();
			break;
		case R.id.ll_xiaoshou:
			// Switching to mode 0 keeps redPacketsHolder and the row marks, so returning to mode 1
			// shows the earlier pick.
			flag=0;
			ButtonDrawable.setDrawableRight(this,com.telrivio.library.R.drawable.new_icon_xiala,tv_select_zxs);
			iv_xiaoshou.setImageResource(R.drawable.btn_choose_selected);
			iv_select_zxs.setImageResource(R.drawable.btn_choose_normal);
			lv_redbag.setVisibility(View.GONE);
			break;
		case R.id.ll_select_zxs:
			ButtonDrawable.setDrawableRight(this,com.telrivio.library.R.drawable.new_icon_xiala_up,tv_select_zxs);
			flag=1;
			iv_xiaoshou.setImageResource(R.drawable.btn_choose_normal);
			iv_select_zxs.setImageResource(R.drawable.btn_choose_selected);
			// The list is fetched only while empty; getdata makes the list visible itself once
			// rows arrive.
			if (bList == null || bList.size() <= 0) {
				mDialog.show();
				getdata();
			} else {
				lv_redbag.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * 发送数据至服务器
	 */
	private void sendData2Net() {
		String url ="http://api.server.example/evnenor//mall/setBranchRedPacketsModeForBoss";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId",ApplicationEx.getInstance().getBossInfo().getUserId());
		if(flag==0){
			params.addBodyParameter("redPacketsMode","0");
		}else if(flag==1){
			params.addBodyParameter("redPacketsMode","1");
			params.addBodyParameter("redPacketsHolder",redPacketsHolder);
		}
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// optInt yields 0 when status is missing, so such a reply takes the failure
				// branch.
				int status = result.optInt("status");
				if (status == 200) {
					SPUtils.putSharePre(RedBagSetting.this,"choose_style",flag);
					// Saved in mode 0 as well, so choose_name keeps whatever redPacketsHolder
					// holds, which may be empty or an earlier pick.
					SPUtils.putSharePre(RedBagSetting.this,"choose_name",redPacketsHolder);
					ToastUtils.showShort(RedBagSetting.this,"提交数据成功");
					finish();
				} else {
					JSONObject error = result.optJSONObject("error");
					// Both the error object and its errorMsg are optional; if either is missing or
					// empty the generic failure toast is shown.
					String errorMsg = error == null ? "" : error.optString("errorMsg");
					if (TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(RedBagSetting.this,"提交数据失败");
					} else {
						ToastUtils.showShort(RedBagSetting.this,errorMsg);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(RedBagSetting.this,"提交数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel, so the dialog is closed whatever
				// the outcome.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	private void getdata() {
		String url = "http://api.server.example/evnenor//mall/getBranchUserListForRedPacket";//获取网点用户信息
		RequestParams params = new RequestParams(url);
		// The user id here comes from preferences, not from the boss info that sendData2Net uses.
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				int status = result.optInt("status");
				if (status == 200) {
					String data = result.optString("data");
					List<BossDZBean> beans = FastJsonTools.getBeans(data, BossDZBean.class);
					// An empty or unparsed result leaves bList as it was and shows the failure
					// toast.
					if (null != beans && beans.size() > 0) {
						lv_redbag.setVisibility(View.VISIBLE);
						String choose_name = SPUtils.getSharePreStr(RedBagSetting.this,"choose_name");
						for (int i = 0; i < beans.size(); i++) {
							// Pre-select the row matching the saved choose_name and restore
							// redPacketsHolder from it, so confirming without a new tap resubmits
							// the same holder; e.g. a saved id matching the third of four beans
							// gives flags 0,0,1,0.
							if(!TextUtils.isEmpty(choose_name) && beans.get(i).staffUserId.equals(choose_name)){
								beans.get(i).flag = 1;
								redPacketsHolder = choose_name;
							}else{
								beans.get(i).flag =0;
							}
						}
						bList.clear();
						bList.addAll(beans);
						bossDesignerAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showShort(RedBagSetting.this,"获取数据失败");
					}
				} else {
					JSONObject error = result.optJSONObject("error");
					String errorMsg = error == null ? "" : error.optString("errorMsg");
					if (TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(RedBagSetting.this,"获取数据失败");
					} else {
						ToastUtils.showShort(RedBagSetting.this,errorMsg);
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(RedBagSetting.this,"获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}
}
