/*
 * Shows an order list as six tabs, each backed by a BillListFragment in rl_bill_list_content built
 * with its own status string. Every tab click goes through setTabFragment, which recolors the tab
 * labels, hides all known fragments and replaces the chosen tab's fragment with a fresh instance,
 * so that tab's list is built anew on each selection. Tab 0 is selected when the screen starts.
 */
package com.telrivio.library.mstore.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.fragment.BillListFragment;

public class MStoreBillUI extends BaseActivity implements View.OnClickListener{

	private TextView tv_bill_list_all;
	private TextView tv_bill_list_dfk;
	private TextView tv_bill_list_dcl;
	private TextView tv_bill_list_tkz;
	private TextView tv_bill_list_dpj,tv_bill_list_dpj_count;
	private TextView tv_bill_list_dsh;
	
	private FragmentManager fragmentManager;
	/**
	 * Start as whatever the fragment manager still holds under their tags (all, dfk, dcl, tkz,
	 * dpj, dsh), so fragments restored after recreation are found and then hidden or replaced
	 * instead of staying visible under new ones.
	 */
	private Fragment dfkFragment,dclFragment,tkzFragment,dpjFragment,dshFragment;
	private Fragment allFragment;
	
	private ImageButton btn_back;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_billui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		fragmentManager = getSupportFragmentManager();
		allFragment = fragmentManager.findFragmentByTag("all");
		dfkFragment = fragmentManager.findFragmentByTag("dfk");
		dclFragment = fragmentManager.findFragmentByTag("dcl");
		tkzFragment = fragmentManager.findFragmentByTag("tkz");
		dpjFragment = fragmentManager.findFragmentByTag("dpj");
		dshFragment = fragmentManager.findFragmentByTag("dsh");
		
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("订单列表");
		
		tv_bill_list_all = (TextView) this.findViewById(R.id.tv_bill_list_all);
		tv_bill_list_dfk = (TextView) this.findViewById(R.id.tv_bill_list_dfk);
		tv_bill_list_dcl = (TextView) this.findViewById(R.id.tv_bill_list_dcl);
		tv_bill_list_tkz = (TextView) this.findViewById(R.id.tv_bill_list_tkz);
		tv_bill_list_dpj = (TextView) this.findViewById(R.id.tv_bill_list_dpj);
		tv_bill_list_dsh = (TextView) this.findViewById(R.id.tv_bill_list_dsh);
		tv_bill_list_dpj_count = (TextView) this.findViewById(R.id.tv_bill_list_dpj_count);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		
		tv_bill_list_all.setOnClickListener(this);
		tv_bill_list_dfk.setOnClickListener(this);
		tv_bill_list_dcl.setOnClickListener(this);
		tv_bill_list_tkz.setOnClickListener(this);
		tv_bill_list_dpj.setOnClickListener(this);
		tv_bill_list_dsh.setOnClickListener(this);
		// Runs after the views and listeners are ready; it shows tab 0, created with an empty
		// status string, on first start and on every recreation.
		setTabFragment(0);
	}

	/**
	 * index runs 0 to 5 in the order of the tab labels; any other value only recolors and hides,
	 * leaving no tab shown. updateColor resets every label, hideFragments hides every instance,
	 * and the case highlights its label, removes its old instance and adds a new one under the
	 * same tag, all in one transaction committed at the end.
	 */
	private void setTabFragment(int index){
		FragmentTransaction trasaction = fragmentManager.beginTransaction();
		updateColor();
		hideFragments(trasaction);
		// The chosen tab's old instance is removed and a new BillListFragment added, so a repeat
		// click on the same tab reloads its list rather than reshowing the old one; clicking
		// tv_bill_list_dcl twice removes the first dcl instance and adds a second built with "2".
		switch (index) {
		case 0:
			tv_bill_list_all.setTextColor(this.getResources().getColor(R.color.confirm_mormal));
			if(allFragment != null) trasaction.remove(allFragment);
			allFragment = BillListFragment.newInstance("");
			trasaction.add(R.id.rl_bill_list_content, allFragment, "all");
			break;
		case 1:
			tv_bill_list_dfk.setTextColor(this.getResources().getColor(R.color.confirm_mormal));
			if(dfkFragment != null) trasaction.remove(dfkFragment);
			dfkFragment = BillListFragment.newInstance("0");
			trasaction.add(R.id.rl_bill_list_content, dfkFragment, "dfk");
			break;
		case 2:
			tv_bill_list_dcl.setTextColor(this.getResources().getColor(R.color.confirm_mormal));
			if(dclFragment != null) trasaction.remove(dclFragment);
			dclFragment = BillListFragment.newInstance("2");
			trasaction.add(R.id.rl_bill_list_content, dclFragment, "dcl");
			break;
		case 3:
			tv_bill_list_tkz.setTextColor(this.getResources().getColor(R.color.confirm_mormal));
			if(tkzFragment != null) trasaction.remove(tkzFragment);
			tkzFragment = BillListFragment.newInstance("4");
			trasaction.add(R.id.rl_bill_list_content, tkzFragment, "tkz");
			break;
		case 4:
			tv_bill_list_dpj.setTextColor(this.getResources().getColor(R.color.confirm_mormal));
			if(dpjFragment != null) trasaction.remove(dpjFragment);
			dpjFragment = BillListFragment.newInstance("10");
			trasaction.add(R.id.rl_bill_list_content, dpjFragment, "dpj");
			break;
		case 5:
			tv_bill_list_dsh.setTextColor(this.getResources().getColor(R.color.confirm_mormal));
			if(dshFragment != null) trasaction.remove(dshFragment);
			dshFragment = BillListFragment.newInstance("11");
			trasaction.add(R.id.rl_bill_list_content, dshFragment, "dsh");
			break;
		}
		trasaction.commit();
	}
	
	/**
	 * Hides each tab fragment that exists; null fields are skipped, so tabs never opened yet add
	 * nothing to the transaction.
	 */
	private void hideFragments(FragmentTransaction trasaction){
		if(allFragment != null){
			trasaction.hide(allFragment);
		}
		if(dfkFragment != null){
			trasaction.hide(dfkFragment);
		}
		if(dclFragment != null){
			trasaction.hide(dclFragment);
		}
		if(tkzFragment != null){
			trasaction.hide(tkzFragment);
		}
		if(dpjFragment != null){
			trasaction.hide(dpjFragment);
		}
		if(dshFragment != null){
			trasaction.hide(dshFragment);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			finish();
		}else if(v.getId()==R.id.tv_bill_list_all){
			setTabFragment(0);
		}else if(v.getId()==R.id.tv_bill_list_dfk){
			setTabFragment(1);
		}else if(v.getId()==R.id.tv_bill_list_dcl){
			setTabFragment(2);
		}else if(v.getId()==R.id.tv_bill_list_tkz){
			setTabFragment(3);
		}else if(v.getId()==R.id.tv_bill_list_dpj){
			setTabFragment(4);
		}else if(v.getId()==R.id.tv_bill_list_dsh){
			setTabFragment(5);
		}
	}
	
	/**
	 * Resets all six labels to title_text so that only the label set afterwards by the chosen case
	 * in setTabFragment stays highlighted.
	 */
	private void updateColor(){
		tv_bill_list_all.setTextColor(this.getResources().getColor(R.color.title_text));
		tv_bill_list_dfk.setTextColor(this.getResources().getColor(R.color.title_text));
		tv_bill_list_dcl.setTextColor(this.getResources().getColor(R.color.title_text));
		tv_bill_list_tkz.setTextColor(this.getResources().getColor(R.color.title_text));
		tv_bill_list_dpj.setTextColor(this.getResources().getColor(R.color.title_text));
		tv_bill_list_dsh.setTextColor(this.getResources().getColor(R.color.title_text));
	}

}
