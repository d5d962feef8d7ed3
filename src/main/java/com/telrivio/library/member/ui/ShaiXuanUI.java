/*
 * Lets the user pick member filters from grids of gender, age group, customer source and, unless
 * the stored role is "2", designers loaded from the server. Each choice lives as the isSelect flag
 * on the NewMemInfo items backing the grid adapters, so click handlers flip flags and then refresh
 * the adapter. onCreate must run initUI, initData, then bindEvent, because bindEvent builds the
 * adapters from the lists made in initData and attaches them to views found in initUI. Confirming
 * joins the selected values into comma-separated strings, broadcasts them with a fixed action and
 * closes the screen, while the reset button clears every flag.
 */
package com.telrivio.library.member.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.TextAdapter;
import com.telrivio.library.member.bean.NewMemInfo;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("ResourceAsColor")
public class ShaiXuanUI extends BaseActivity implements OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title,tv_right,tv_queding;
	private NoScrollGridView gv_xb,gv_nl,gv_khly,gv_zxs;
	private TextAdapter xbAdapter,nlAdapter,lyAdapter,zxsAdapter;
	/**
	 * The first three lists are fixed in initData; zxsList stays null when the stored role is "2"
	 * and is otherwise filled from the network.
	 */
	private List<NewMemInfo> xbList,nlList,lyList,zxsList;
	private LinearLayout ll_zxs;
	/**
	 * Progress dialog shown while the designer list loads and dismissed when that request
	 * finishes.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_member_shaixuan_ui);
		initUI();
		initData();
		bindEvent();
	}

	/**
	 * Builds each fixed list only if it is missing. The first constructor argument is the value
	 * later sent for a selection; in the age list the last option carries 0.
	 */
	private void initData() {
		if(xbList == null){
			xbList = new ArrayList<NewMemInfo>();
			xbList.add(new NewMemInfo(1, getString(R.string.msc_nan),false));
			xbList.add(new NewMemInfo(2, getString(R.string.msc_nv),false));
		}
		if(nlList == null){
			nlList = new ArrayList<NewMemInfo>();
			nlList.add(new NewMemInfo(1, getString(R.string.hy_shaonian),false));
			nlList.add(new NewMemInfo(2, getString(R.string.hy_qingnian),false));
			nlList.add(new NewMemInfo(3, getString(R.string.hy_zhongnian),false));
			nlList.add(new NewMemInfo(4, getString(R.string.hy_laonian),false));
			nlList.add(new NewMemInfo(0, getString(R.string.hy_qita),false));
		}
		if(lyList == null){
			lyList = new ArrayList<NewMemInfo>();
			lyList.add(new NewMemInfo(1, getString(R.string.hy_shequ),false));
			lyList.add(new NewMemInfo(2, getString(R.string.hy_shangquan),false));
			lyList.add(new NewMemInfo(3, getString(R.string.hy_yinhang),false));
			lyList.add(new NewMemInfo(4, getString(R.string.hy_xuexiao),false));
			lyList.add(new NewMemInfo(5, getString(R.string.hy_yiyuan),false));
			lyList.add(new NewMemInfo(6, getString(R.string.hy_qita),false));
		}
	}

	@Override
	protected void initUI() {
		mDialog = BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.hy_shaixuan));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.hy_chognzhi));
		gv_xb = (NoScrollGridView) findViewById(R.id.gv_xb);//性别
		gv_nl = (NoScrollGridView) findViewById(R.id.gv_nl);//年龄
		gv_khly = (NoScrollGridView) findViewById(R.id.gv_khly);//客户来源
		gv_zxs = (NoScrollGridView) findViewById(R.id.gv_zxs);//专属设计师
		ll_zxs = (LinearLayout) findViewById(R.id.ll_zxs);//专属设计师
		tv_queding = (TextView) findViewById(R.id.tv_queding);
		
		gv_xb.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Gender is multi-select: each click inverts one item's flag, so selecting both
				// gives "1,2," on confirm.
				if(xbList.get(position).isSelect == true){
					xbList.get(position).isSelect = false;
				}else{
					xbList.get(position).isSelect = true;
				}
				xbAdapter.notifyDataSetChanged();
			}
		});
		
		gv_khly.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Customer source is single-select: choosing an unselected item clears all others
				// first, while clicking the selected item clears it and leaves none chosen.
				if(lyList.get(position).isSelect == false){
					for(int i=0;i<lyList.size();i++){
						lyList.get(i).isSelect = false;
					}
					lyList.get(position).isSelect = true;
				}else{
					lyList.get(position).isSelect = false;
				}
				lyAdapter.notifyDataSetChanged();
			}
		});
		
		gv_nl.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Age is multi-select, toggling one flag per click like gender.
				if(nlList.get(position).isSelect == true){
					nlList.get(position).isSelect = false;
				}else{
					nlList.get(position).isSelect = true;
				}
				nlAdapter.notifyDataSetChanged();
			}
		});
		
		gv_zxs.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only reachable when the designer section is visible, the only case in which
				// zxsList and zxsAdapter are created.
				if(zxsList.get(position).isSelect == true){
					zxsList.get(position).isSelect = false;
				}else{
					zxsList.get(position).isSelect = true;
				}
				zxsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_queding.setOnClickListener(this);
		xbAdapter = new TextAdapter(this, xbList);
		gv_xb.setAdapter(xbAdapter);
		nlAdapter = new TextAdapter(this, nlList);
		gv_nl.setAdapter(nlAdapter);
		lyAdapter = new TextAdapter(this, lyList);
		gv_khly.setAdapter(lyAdapter);
		// Role "2" hides the designer section and skips the request, leaving zxsList and
		// zxsAdapter null; the reset and confirm handlers check zxsList for that reason.
		if(SPUtils.getSharePreStr(this, "userRole").equals("2")){
			ll_zxs.setVisibility(View.GONE);
		}else{
			ll_zxs.setVisibility(View.VISIBLE);
			if(zxsList == null){
				zxsList = new ArrayList<NewMemInfo>();
			}
			zxsAdapter = new TextAdapter(this, zxsList);
			gv_zxs.setAdapter(zxsAdapter);
			mDialog.show();
			getData();
		}
	}
	
	/**
	 * Loads the designer choices for the user id stored under "userUsreid", asking for role "2"; a
	 * success replaces the whole list, a failure shows the server's errorMsg when present or a
	 * generic message otherwise.
	 */
	private void getData() {
		// 门店员工列表
		String url = "http://api.service.example/evnenor/member/getBranchEmployeeList";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this,"userUsreid"));
		params.addBodyParameter("role","2");
		x.http().get(params, new CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject resultObj) {
				if (resultObj.optInt("status") == 200) {
					String data = resultObj.optString("data");
					// Cleared before adding so that a repeated load does not duplicate entries.
					zxsList.clear();
					List<NewMemInfo> beans = FastJsonTools.getBeans(data, NewMemInfo.class);
					zxsList.addAll(beans);
					zxsAdapter.updateList(zxsList);
				} else {
					JSONObject error = resultObj.optJSONObject("error");
					String errorMsg = error != null ? error.optString("errorMsg") : null;
					if (TextUtils.isEmpty(errorMsg)) {
						ToastUtils.showShort(ShaiXuanUI.this,
								getResources().getString(R.string.data_error));
					} else {
						ToastUtils.showShort(ShaiXuanUI.this, errorMsg);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(ShaiXuanUI.this,
						getResources().getString(R.string.data_error));
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success and after error, so the dialog opened in bindEvent is closed
				// on both paths.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.tv_right){//重置清除已选项目
			// Each list is checked for null before its adapter is notified; only the designer list
			// can be null here, and its adapter exists exactly when the list does.
			if(xbList != null){
				for (int i = 0; i < xbList.size(); i++) {
					xbList.get(i).isSelect = false;
				}
				xbAdapter.notifyDataSetChanged();
			}
			if(nlList != null){
				for (int i = 0; i < nlList.size(); i++) {
					nlList.get(i).isSelect = false;
				}
				nlAdapter.notifyDataSetChanged();
			}
			if(lyList != null){
				for (int i = 0; i < lyList.size(); i++) {
					lyList.get(i).isSelect = false;
				}
				lyAdapter.notifyDataSetChanged();
			}
			if(zxsList != null){
				for (int i = 0; i < zxsList.size(); i++) {
					zxsList.get(i).isSelect = false;
				}
				zxsAdapter.notifyDataSetChanged();
			}
		}else if(v.getId() == R.id.tv_queding){// 确定
			// getStr joins the selected flags, so nothing chosen yields an empty string and male
			// plus female yields "1,2,".
			String gender = getStr(xbList);//性别 1-男 2-女
			String ageGroup = getStr(nlList);//年龄 1 少年;2 青年;3 中年;4 老年;0 其他
			String customerSource = getStr(lyList);
			// The filters travel as extras of a broadcast with this action; designerUserId is only
			// added when the designer list exists, so a receiver has to treat it as optional.
			Intent intent = new Intent("com.telrivio.library.member.fragment.MembertFragment.refresh");
			intent.putExtra("gender", gender);
			intent.putExtra("ageGroup", ageGroup);
			intent.putExtra("customerSource", customerSource);
			if(zxsList != null){
				String designerUserId = getDesigner(zxsList);
				intent.putExtra("designerUserId", designerUserId);
			}
			sendBroadcast(intent);
			finish();
		}
		
	}

	/**
	 * Same joining as getStr but with each selected item's userId; every entry, the last included,
	 * is followed by a comma, and no selection returns an empty string.
	 */
	private String getDesigner(List<NewMemInfo> zxsList2) {
		String designerUserId = "";
		for (int i = 0; i < zxsList2.size(); i++) {
			if(zxsList2.get(i).isSelect == true){
				designerUserId +=zxsList2.get(i).userId+ ",";
			}
		}
		return designerUserId;
	}

	/**
	 * Walks the list in order and appends the flag plus a comma for each selected item, so the
	 * result follows list order rather than click order; selecting the third and then the first
	 * age option gives "1,3,".
	 */
	public String getStr(List<NewMemInfo> list){
		String flag= "";
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).isSelect == true){
				flag +=list.get(i).flag+ ",";
			}
		}
		return flag;
	}
}
