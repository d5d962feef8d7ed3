/*
 * Renders one card purchase record, passed as a MingXiBean in the launching Intent, as a read-only
 * detail page. onCreate looks up all views in initUI first, because initData writes to them. It
 * then fills the views from the bean and finally wires the back button. The top section depends on
 * purchaseType: 1 shows the item, service and counts, while any other value shows the amount, fee
 * and discount. No network request is made here; the progress and message views are looked up but
 * not used.
 */
package com.telrivio.library.member.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.MingXiBean;
import com.telrivio.library.member.bean.PayListItem;
import com.telrivio.library.view.NetMessageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GouKaDetailsActivity extends BaseActivity implements OnClickListener {
	
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_goka_time;
	private TextView tv_goka_name;
	
	private TextView tv_goka_thing;
	
	private TextView tv_goka_youhui;
	private ImageView iv_goka_image;
	
	private LinearLayout ll_gouka_details_all;
	private TextView tv_gk_details_mendian,tv_gk_details_xiangmu;
	private LinearLayout ll_goukadetails_youxiao;
	private TextView tv_gk_details_youxiao;
	private TextView tv_gk_details_use_mendian;
	private TextView tv_gk_details_pay,tv_gk_details_pay_style;
	private TextView tv_gk_details_pay_time;
	
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goukadetails);
		initUI();
		initData();
		bindEvent();
	}

	private void initData() {
		btn_back.setVisibility(View.VISIBLE);
		// The bean must be present, because a missing extra makes the field reads below throw.
		MingXiBean bean = (MingXiBean)getIntent().getSerializableExtra("bean");
		String time = bean.startTime;
		// An empty or null startTime is shown as is. Otherwise the first 10 characters, expected
		// in yyyy-MM-dd form, are shown, followed by two spaces and the day name from getWeekDay.
		// Strings shorter than 10 characters are shown unchanged.
		if (TextUtils.isEmpty(time)) {
			tv_goka_time.setText(time);
		}else{
    		if (time.length()>=10) {
    			String date = time.substring(0,10);
    			tv_goka_time.setText(date + "  " + getWeekDay(date));
    			
    		}else{
    			tv_goka_time.setText(time);
    		}
		}
		int cardType=bean.purchaseType;
		// Only purchaseType 1 takes the count branch. Every other value, including 0, takes the
		// stored-value branch.
		if (cardType==1) {
			tv_title.setText("购卡记录-计次");
			iv_goka_image.setImageResource(R.drawable.icon_jici);
			tv_goka_name.setText(bean.hairdressingItem+"——"+bean.serviceContent);
			tv_goka_thing.setText("卡号："+bean.cardNumber);
			tv_goka_youhui.setText("充值"+bean.amountTimes+"次抵"+bean.availableTimes+"次用");
		}else{
			tv_title.setText("购卡记录-储值");
			iv_goka_image.setImageResource(R.drawable.icon_chuzhi);
			tv_goka_name.setText("卡号："+bean.cardNumber);
			tv_goka_thing.setText("充值"+bean.amount+"元抵"+bean.fee+"元用");
			String discount = bean.discount;
			if (!TextUtils.isEmpty(discount)) {
				// The discount string is divided by 10 before display, so "85" shows 8.5 and "9"
				// shows 0.9. A non-numeric value throws NumberFormatException, and an empty
				// discount leaves the view's text untouched.
				float disnum=Float.valueOf(discount).floatValue()/10;
				tv_goka_youhui.setText("享受折扣："+disnum+"折");
			}
		}
		
		tv_gk_details_mendian.setText(bean.branchName);
		tv_gk_details_xiangmu.setText(bean.serviceContent);
		// A null or empty endTime shows the hy_yongjiuyouxiao string, and any other value is shown
		// verbatim.
		String expirationTime = bean.endTime;
		if (!TextUtils.isEmpty(expirationTime)) {
			if("".equals(expirationTime)){
				tv_gk_details_youxiao.setText(getString(R.string.hy_yongjiuyouxiao));
			}else{
				tv_gk_details_youxiao.setText(expirationTime);
			}
		}else{
			tv_gk_details_youxiao.setText(getString(R.string.hy_yongjiuyouxiao));
		}
		tv_gk_details_use_mendian.setText(bean.branchName);
		// The paid amount shown is bean.amount, the same field used in the stored-value recharge
		// text above.
		tv_gk_details_pay.setText(bean.amount);
		List<PayListItem> payList=bean.payList;
		// Only the first payment entry decides the label. Types 1 to 4 map to four string
		// resources, and any other type leaves the payment style view as the layout set it.
		if (payList!=null&&payList.size()>0) {
			int  rechargeType =payList.get(0).getPaymentsType();
			if (rechargeType==2) {
				tv_gk_details_pay_style.setText(getString(R.string.dsjt_zfbzf));
			}else if(rechargeType==3){
				tv_gk_details_pay_style.setText(getString(R.string.hy_wangyinzf));
			}else if (rechargeType==1) {
				tv_gk_details_pay_style.setText(getString(R.string.dsjt_wxzf));
			}else if (rechargeType==4) {
				tv_gk_details_pay_style.setText(getString(R.string.msc_xinajinzf));
			}
		}
		
		tv_gk_details_pay_time.setText(bean.addTime);
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_goka_time = (TextView) findViewById(R.id.tv_goka_time);
		tv_goka_name = (TextView) findViewById(R.id.tv_goka_name);
		tv_goka_thing = (TextView) findViewById(R.id.tv_goka_thing);
		tv_goka_youhui = (TextView) findViewById(R.id.tv_goka_youhui);
		iv_goka_image = (ImageView) findViewById(R.id.iv_goka_image);
		ll_gouka_details_all = (LinearLayout) findViewById(R.id.ll_gouka_details_all);
		tv_gk_details_mendian = (TextView) findViewById(R.id.tv_gk_details_mendian);
		tv_gk_details_xiangmu = (TextView) findViewById(R.id.tv_gk_details_xiangmu);
		ll_goukadetails_youxiao = (LinearLayout) findViewById(R.id.ll_goukadetails_youxiao);
		tv_gk_details_youxiao = (TextView) findViewById(R.id.tv_gk_details_youxiao);
		tv_gk_details_use_mendian = (TextView) findViewById(R.id.tv_gk_details_use_mendian);
		tv_gk_details_pay = (TextView) findViewById(R.id.tv_gk_details_pay);
		tv_gk_details_pay_style = (TextView) findViewById(R.id.tv_gk_details_pay_style);
		tv_gk_details_pay_time = (TextView) findViewById(R.id.tv_gk_details_pay_time);
		
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
	}
	
	/**
	 * Parses a yyyy-MM-dd string and formats it with pattern E, which gives the short day-of-week
	 * name in the default locale. A parse failure is printed and returns an empty string, so the
	 * caller then shows the date followed by trailing spaces only.
	 */
	@SuppressLint("SimpleDateFormat")
	public  String getWeekDay(String DateStr){
    	SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat formatD = new SimpleDateFormat("E");
    	String weekDay = "";
    	Date date;
    	try {
    		date = formatYMD.parse(DateStr);
    		weekDay =formatD.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return weekDay;
	}
	
	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				finish();
			}
	}
	
	

}
