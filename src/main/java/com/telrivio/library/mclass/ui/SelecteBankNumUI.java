/*
 * Lets the user pick a bank from a list and returns the picked name to the screen that started it.
 * With flag 0, initData builds the list locally, marks the entry whose name matches the "bankName"
 * extra, hides the add control and turns off pull-to-refresh. bindEvent then wraps that list in a
 * SelectbankAdapter. Tapping a row finishes the screen with RESULT_OK and the row's name under
 * "BankName".
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.SelectbankAdapter;
import com.telrivio.library.mclass.bean.BankBean;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

public class SelecteBankNumUI extends BaseActivity implements View.OnClickListener
{

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private TextView tv_selected_add;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	private SelectbankAdapter selectbankAdapter;
	/**
	 * Name passed in under "bankName"; used only to mark the matching entry as chosen.
	 */
	private String bankName;
	private List<BankBean> bList;
	/**
	 * Read from the "flag" extra with default 0; only 0 is handled by initData and the item click.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bankui);
		initUI();
		initData();
		bindEvent();
	}

	/**
	 * This must run before bindEvent, because the adapter there is built from bList.
	 */
	private void initData()
	{
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0)
		{
			bankName = getIntent().getStringExtra("bankName");
			tv_selected_add.setVisibility(View.GONE);
			// The list is built locally and nothing is fetched, so pull-to-refresh is turned off.
			ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
			bList = new ArrayList<BankBean>();
			bList.add(new BankBean("交通银行", 0));
			// mark the currently chosen bank
			for (int i = 0; i < bList.size(); i++)
			{
				if (bList.get(i).name.equals(bankName))
				{
					// Setting flag to 1 marks the entry as the current choice; comparison calls
					// equals on the entry name, so a null bankName matches nothing.
					bList.get(i).flag = 1;
				}
			}
		}
	}

	protected void getdata()
	{

	}

	@Override
	protected void initUI()
	{
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_xzyhk));
		tv_right.setText(getResources().getString(R.string.dsjt_queding));
		tv_selected_add = (TextView) findViewById(R.id.tv_selected_add);
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener()
		{
			@Override
			public void onRefreshDeal()
			{
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getdata();
			}
		});
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (flag == 0)
				{
					Intent intent = new Intent();
					// the list has a header row, so positions start at 1
					intent.putExtra("BankName", bList.get(position - 1).name);
					// The tapped name goes back under "BankName" with RESULT_OK to the caller that
					// started this screen for a result.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void bindEvent()
	{
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_selected_add.setOnClickListener(this);
		// The adapter is given bList itself as built in initData.
		selectbankAdapter = new SelectbankAdapter(SelecteBankNumUI.this, bList);
		ptrg_base.setAdapter(selectbankAdapter);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			finish();
		}
	}
}
