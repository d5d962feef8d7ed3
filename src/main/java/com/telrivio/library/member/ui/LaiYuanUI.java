/*
 * Shows a grid of fixed text entries under six category tabs and highlights the tab that was
 * tapped. initData builds two lists, and bindEvent gives each its own TextAdapter, showing the
 * first at start. Tapping a tab clears every tab's background through restoreColor, then sets the
 * selected drawable on the tapped tab. Only the first and last tabs also swap the grid's adapter,
 * so the other four leave the grid showing whichever list was last set. onCreate must run initUI
 * and initData before bindEvent, which needs both the views and the lists.
 */
package com.telrivio.library.member.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.TextAdapter;
import com.telrivio.library.member.bean.NewMemInfo;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@类名：LaiYuanUI.java
 *@功能：客户来源界面
 */
public class LaiYuanUI extends BaseActivity implements View.OnClickListener{	
	
	/**返回*/
	private ImageButton btn_back;
	/**标题*/
	private TextView tv_title;
	/**充值*/
	private TextView tv_right;
	/**社区*/
	private TextView tv_shequ;
	/**商圈*/
	private TextView tv_shangsha;
	/**银行*/
	private TextView tv_yinhang;
	/**学校*/
	private TextView tv_xuexiao;
	/**医院*/
	private TextView tv_yiyuan;
	/**其它*/
	private TextView tv_qita;
	/**网格布局*/
	private GridView gv_laiyuan;
	/**社区集合*/
	private List<NewMemInfo> sqList;
	/**其它集合*/
	private List<NewMemInfo> qtList;
	/**社区适配器*/
	private TextAdapter sqAdapter;
	/**其它适配器*/
	private TextAdapter qtAdapter;
	/**确认*/
    private TextView tv_queren;
   /**进度条布局*/
   private View base_progress;
   /**进度条图片*/
   private ImageView progress_image;
   /**网络信息提示*/
   private NetMessageView view_base_netmessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laiyuan_ui);
		initUI();
		// The adapters in bindEvent are built from sqList and qtList, which stay null until
		// initData runs, so initData has to come first.
		initData();
		bindEvent();
	}

	private void initData() {
		sqList=new ArrayList<NewMemInfo>();
		// Every entry gets the same 0 and false arguments; only the string differs.
		sqList.add(new NewMemInfo(0, "A家园二区", false));
		sqList.add(new NewMemInfo(0, "B二区", false));
		sqList.add(new NewMemInfo(0, "C二区二期", false));
		sqList.add(new NewMemInfo(0, "和谐家园二区", false));
		sqList.add(new NewMemInfo(0, "龙兴家园二区", false));
		sqList.add(new NewMemInfo(0, "龙乡小区", false));
		sqList.add(new NewMemInfo(0, "回龙观新城", false));
		sqList.add(new NewMemInfo(0, "西北旺", false));
		
		qtList=new ArrayList<NewMemInfo>();
		// This second list is shown only while the last tab, tv_qita, is selected.
		qtList.add(new NewMemInfo(0, "网吧", false));
		qtList.add(new NewMemInfo(0, "聚点网咖", false));
		qtList.add(new NewMemInfo(0, "新华书店", false));
		qtList.add(new NewMemInfo(0, "苗疆掉渣饼", false));
	}
	
    @Override
	protected void initUI() {
    	btn_back=(ImageButton) findViewById(R.id.btn_back);
	    tv_title=(TextView) findViewById(R.id.tv_title);
	    tv_right=(TextView) findViewById(R.id.tv_right);
	    btn_back.setVisibility(View.VISIBLE);
	    tv_title.setText(getResources().getString(R.string.hy_gukelaiyuan));
	    tv_right.setText(getResources().getString(R.string.hy_chognzhi));
	    tv_right.setVisibility(View.VISIBLE);
	    tv_shequ=(TextView) findViewById(R.id.tv_shequ);
	    tv_shangsha=(TextView) findViewById(R.id.tv_shangsha);
	    tv_yinhang=(TextView) findViewById(R.id.tv_yinhang);
	    tv_xuexiao=(TextView) findViewById(R.id.tv_xuexiao);
	    tv_yiyuan=(TextView) findViewById(R.id.tv_yiyuan);
	    tv_qita=(TextView) findViewById(R.id.tv_qita);
	    gv_laiyuan=(GridView) findViewById(R.id.gv_laiyuan);
	    base_progress=findViewById(R.id.base_progress);
	    progress_image=(ImageView) findViewById(R.id.progress_image);
	    view_base_netmessage=(NetMessageView) findViewById(R.id.view_base_netmessage);  
	    tv_queren=(TextView) findViewById(R.id.tv_queren);
	    
	    // Retrying here only hides the message view and reloads nothing, because this screen's
	    // lists are built locally.
	    view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener(){

			@Override
			public void onRefreshDeal() {
				view_base_netmessage.setVisibility(View.GONE);
			}
			
		});
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_queren.setOnClickListener(this);
		tv_shequ.setOnClickListener(this);
		tv_shangsha.setOnClickListener(this);
		tv_yinhang.setOnClickListener(this);
		tv_xuexiao.setOnClickListener(this);
		tv_yiyuan.setOnClickListener(this);
		tv_qita.setOnClickListener(this);
		sqAdapter=new TextAdapter(this, sqList);
		qtAdapter=new TextAdapter(this, qtList);
		// Both adapters are built once and kept, so switching tabs reattaches an existing adapter
		// instead of building a new one.
		gv_laiyuan.setAdapter(sqAdapter);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			this.finish();
		}else if(v.getId()==R.id.tv_right){
			
		}else if(v.getId()==R.id.tv_queren){
			
		}else if(v.getId()==R.id.tv_shequ){
			// Clearing every tab before setting the selected drawable leaves exactly one tab
			// highlighted.
			restoreColor();
			tv_shequ.setBackgroundResource(R.drawable.bg_laiyuan_selected);
			gv_laiyuan.setAdapter(sqAdapter);
		}else if(v.getId()==R.id.tv_shangsha){
			restoreColor();
			// This tab and the next three change only the highlight; the grid keeps its current
			// adapter.
			tv_shangsha.setBackgroundResource(R.drawable.bg_laiyuan_selected);
		}else if(v.getId()==R.id.tv_yinhang){
			restoreColor();
			tv_yinhang.setBackgroundResource(R.drawable.bg_laiyuan_selected);
		}else if(v.getId()==R.id.tv_xuexiao){
			restoreColor();
			tv_xuexiao.setBackgroundResource(R.drawable.bg_laiyuan_selected);
		}else if(v.getId()==R.id.tv_yiyuan){
			restoreColor();
			tv_yiyuan.setBackgroundResource(R.drawable.bg_laiyuan_selected);
		}else if(v.getId()==R.id.tv_qita){
			restoreColor();
			tv_qita.setBackgroundResource(R.drawable.bg_laiyuan_selected);
			// Together with the first tab's branch, this is the only place the grid's contents
			// change after start.
			gv_laiyuan.setAdapter(qtAdapter);
		}
	}

	/**
	 * This is called before each highlight, so at most one tab carries the selected drawable at a
	 * time.
	 */
	public void restoreColor(){
		// A transparent colour replaces any drawable background, including the
		// selected one.
		tv_shequ.setBackgroundColor(Color.TRANSPARENT);
		tv_shangsha.setBackgroundColor(Color.TRANSPARENT);
		tv_yinhang.setBackgroundColor(Color.TRANSPARENT);
		tv_xuexiao.setBackgroundColor(Color.TRANSPARENT);
		tv_yiyuan.setBackgroundColor(Color.TRANSPARENT);
		tv_qita.setBackgroundColor(Color.TRANSPARENT);
	}

}
