/*
 * A read-only detail screen for one service record, which the list screen passes as the
 * serializable "bean" extra. onCreate runs initUI, then initData to read the bean, then bindEvent
 * to fill the views from it, so bindEvent depends on both earlier steps. getPayList turns the
 * payments into one block of text. Service lines go to ItemFuWuAdapter. The commend view is shown
 * only when the stored "userRole" is "3" and the record's remarkStatus is 0.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.CardListAdapter;
import com.telrivio.library.member.adapter.ItemFuWuAdapter;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.member.bean.PayListItem;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.MyListView;

import java.util.List;

public class FuWuDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;

	private LinearLayout ll_fuwudetails_chuzhi;
	private TextView tv_fuwudetails_chuzhi_xiaofei;
	private MyListView mlv_fuwudetails_jici;
	private MyListView mlv_fuwudetails_jicidetails;
	private TextView tv_fuwudetails_commend;

	private TextView tv_fuwudetails_number, tv_fuwudetails_mendian, tv_fuwudetails_designer;
	private ItemFuWuBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivty_fuwudetails);
		initUI();
		initData();
		bindEvent();
	}

	private void initData() {
		Intent intent = getIntent();
		bean = (ItemFuWuBean) intent.getExtras().getSerializable("bean");
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.hy_xiaofeixq));
		tv_fuwudetails_commend = (TextView) findViewById(R.id.tv_fuwudetails_commend);
		ll_fuwudetails_chuzhi = (LinearLayout) findViewById(R.id.ll_fuwudetails_chuzhi);
		tv_fuwudetails_chuzhi_xiaofei = (TextView) findViewById(R.id.tv_fuwudetails_chuzhi_xiaofei);
		mlv_fuwudetails_jici = (MyListView) findViewById(R.id.mlv_fuwudetails_jici);
		tv_fuwudetails_number = (TextView) findViewById(R.id.tv_fuwudetails_number);
		mlv_fuwudetails_jicidetails = (MyListView) findViewById(R.id.mlv_fuwudetails_jicidetails);
		tv_fuwudetails_mendian = (TextView) findViewById(R.id.tv_fuwudetails_mendian);
		tv_fuwudetails_designer = (TextView) findViewById(R.id.tv_fuwudetails_designer);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_fuwudetails_commend.setOnClickListener(this);
		// Without a bean, every field keeps the layout's content and only the click listeners are
		// set.
		if (bean != null) {
			String userRole = SPUtils.getSharePreStr(FuWuDetailsActivity.this, "userRole");
			// Any role other than "3" hides the commend view, whatever the record's remarkStatus
			// is.
			if (userRole.equals("3")) {
				int remarkStatus = bean.remarkStatus;
				if (remarkStatus==0) {
					tv_fuwudetails_commend.setVisibility(View.VISIBLE);
				}else{
					tv_fuwudetails_commend.setVisibility(View.GONE);
				}
			} else {
				tv_fuwudetails_commend.setVisibility(View.GONE);
			}
			List<ServiceListItem> sList = bean.serviceList;
			// A null serviceList leaves the service list without an adapter. An empty list sets an
			// adapter with no rows.
			if (sList != null) {
				ItemFuWuAdapter adapter = new ItemFuWuAdapter(FuWuDetailsActivity.this, sList);
				mlv_fuwudetails_jicidetails.setAdapter(adapter);
			}
			List<PayListItem> pList = bean.payList;
			// A null or empty payList blanks the payment text and hides the card list, which
			// getPayList would otherwise control.
			if (pList != null && pList.size() > 0) {
				tv_fuwudetails_chuzhi_xiaofei.setText(getPayList(pList));
			} else {
				tv_fuwudetails_chuzhi_xiaofei.setText("");
				mlv_fuwudetails_jici.setVisibility(View.GONE);
			}
			// The reservation number, branch name and designer name are shown as the bean holds
			// them.
			tv_fuwudetails_number.setText(bean.reservationNumber);
			tv_fuwudetails_mendian.setText(bean.branchName);
			tv_fuwudetails_designer.setText(bean.designerName);
		}
	}

	/**
	 * Builds one line per payment, joined by "\n". As a side effect it shows the card list
	 * when any payment has paymentsType 4, and hides it otherwise.
	 */
	private String getPayList(List<PayListItem> consumptonDetails) {
		String str = "";
		for (int i = 0; i < consumptonDetails.size(); i++) {
			// The separator is added before every entry after the first, even when the switch
			// appends nothing. So types 0 then 9 give the type-0 line followed by a lone "\n".
			if (i > 0) {
				str += "\n";
			}
			int paymentsType = consumptonDetails.get(i).getPaymentsType();
			int type = consumptonDetails.get(i).getType();
			// Each type-4 entry sets a new CardListAdapter over the whole payment list, not only
			// its type-4 entries.
			if (paymentsType == 4) {
				mlv_fuwudetails_jici.setVisibility(View.VISIBLE);
				mlv_fuwudetails_jici.setAdapter(new CardListAdapter(FuWuDetailsActivity.this, consumptonDetails));
			} else if (i == 0) {
				mlv_fuwudetails_jici.setVisibility(View.GONE);
			}
			// Each known type appends its label, two spaces, Arith.getBanlance of realIncome, and
			// the dsjt_yuan string. Types outside 0 to 8 add nothing.
			switch (paymentsType) {
			case 0:
				str += getString(R.string.dsjt_wxzf) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 1:
				str += getString(R.string.dsjt_zfbzf) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 2:
				str += getString(R.string.msc_huodaofukuan) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 3:
				str += getString(R.string.msc_shuakazhifu) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 4:
				// A type-4 payment shows an amount only when type is 0. Any other type gives just
				// the hy_jicikazf label.
				if (type == 0) {
					str += getString(R.string.msc_chuzhika) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				} else {
					str += getString(R.string.hy_jicikazf);
				}
				break;
			case 5:
				str += getString(R.string.dsjt_yuezf) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 6:
				str += getString(R.string.msc_xinajinzf) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 7:
				str += getString(R.string.hy_wangyinzf) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			case 8:
				str += getString(R.string.hy_youhuiquanzf) + "  " + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + getString(R.string.dsjt_yuan);
				break;
			default:
				break;
			}
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_fuwudetails_commend) {

		}
	}

}
