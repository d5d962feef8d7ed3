/*
 * Android screen that collects bill search filters (bill type, an optional designer and a date
 * range) and opens a statistics screen with them. onCreate inflates the layout, initUI looks up
 * the views, and bindEvent wires the click listeners and seeds the defaults. The designer list is
 * fetched by POST when the designer field is tapped while no designers are loaded. The response
 * fills designers and items side by side, so popup position n maps to designers[n-1]. The date
 * pickers share Calendar fields that keep start no later than end and end no later than the time
 * the screen opened. seach turns the filters into Intent extras, and onDestroy cancels a request
 * that has not finished.
 */
package com.evnenor.phone.boss.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Designer;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.view.TitlePopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBill extends BaseActivity implements View.OnClickListener {
	
	private Button btn_left;
	private TextView tv_title;
	private TextView tv_service;// 服务单、销售单
	private TextView tv_designer, tv_startTime, tv_endTime;
	private Button btn_seach;

	/**
	 * Runs parallel to items but one index behind, because items[0] is the "全部" entry, which has
	 * no designer.
	 */
	private List<Designer> designers;
	private List<String> items, typeItems; // 设计师列表、单据类型列表
	private String designerUserId;// 设计师userId
	/**
	 * Set to the position picked in the type popup; seach opens SearchBillStatistics for 0 and
	 * SearchServiceStatistics for anything else.
	 */
	private int type = 0; // 0:服务，1：销售
	private Dialog lDialog;
	private SimpleDateFormat format;
	/**
	 * startCalendar and endCalendar hold the committed dates and seed the pickers. nowCalendar is
	 * captured once, in bindEvent. tempCalendar is scratch space, so a rejected pick never changes
	 * the committed values.
	 */
	private Calendar startCalendar, endCalendar, nowCalendar, tempCalendar;
	/**
	 * Day strings in yyyy-MM-dd form; seach adds the time of day.
	 */
	private String startTime, endTime; // 开始、结束时间

	private TitlePopup titlePopup;
	private TitlePopup typePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_bill);
		initUI();
		bindEvent();
	}
	
	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_designer = (TextView) findViewById(R.id.tv_designer);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		btn_seach = (Button) findViewById(R.id.btn_seach);
	}
	
	private void bindEvent() {
		btn_left.setVisibility(View.VISIBLE);
		tv_title.setText("搜索");
		
		btn_left.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		tv_designer.setOnClickListener(this);
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		btn_seach.setOnClickListener(this);
		
		designers = new ArrayList<Designer>();
		items = new ArrayList<String>();
		items.add("全部");
		typeItems = new ArrayList<String>();
		typeItems.add("服务");
		typeItems.add("销售");
		
		format = new SimpleDateFormat("yyyy-MM-dd");
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		nowCalendar = Calendar.getInstance();
		tempCalendar = Calendar.getInstance();
		
		// Both default to today, so searching without picking covers one whole day.
		startTime = format.format(new Date());
		tv_startTime.setText(startTime);
		endTime = format.format(new Date());
		tv_endTime.setText(endTime);
		
		// Built once and reused by every designer request.
		lDialog = LDialogs.alertProgress(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_designer:
			// A size of 1 means only "全部" is present, so the list is fetched first;
			// getDesignerList opens the popup itself on success.
			if (items.size() > 1) {
				showPopup(v, items);
			} else {
				getDesignerList();
			}
			break;
		case R.id.tv_service:
			showTypePopup(v, typeItems);
			break;
		case R.id.tv_startTime:
			datePickerDialog(0); // 0:starttime picker, 1:endtime picker
			break;
		case R.id.tv_endTime:
			datePickerDialog(1);  // 0:starttime picker, 1:endtime picker
			break;
		case R.id.btn_seach:
			seach();
			break;
		}
	}
	
	private void seach() {
		Intent intent;
		if (type == 0) {
			// 服务
			intent = new Intent(this, SearchBillStatistics.class);
		} else {
			// 销售
			intent = new Intent(this, SearchServiceStatistics.class);
		}
		// The time suffixes make both ends inclusive: picking the same day twice covers 00:00:00
		// through 23:59:59 of that day.
		intent.putExtra("startTime", startTime + " 00:00:00");
		intent.putExtra("endTime", endTime + " 23:59:59");
		// Null means "全部" is selected, so the extra is omitted.
		if (designerUserId != null) {
			intent.putExtra("designerUserId", designerUserId);
		}
		startActivity(intent);
	}
	
	TitlePopup.OnPopupItemOnClickListener onPopupItemOnClickListener = new TitlePopup.OnPopupItemOnClickListener() {		
		@Override
		public void onItemClick(int position) {
			tv_designer.setText(items.get(position));
			// Position 0 clears the filter. Any other position is shifted back by one: position 2
			// reads designers.get(1).
			if (position == 0) {
				designerUserId = null;
			} else {
				designerUserId = designers.get(position - 1).getUserId();
			}
		}
	};
	
	TitlePopup.OnPopupItemOnClickListener onTypePopupItemOnClickListener = new TitlePopup.OnPopupItemOnClickListener() {		
		@Override
		public void onItemClick(int position) {
			tv_service.setText(typeItems.get(position));
			// 0是服务， 1是销售
			type = position;
		}
	};
	
	private void showPopup(View v, List<String> items) {
		// Built only on first use, with a height of one third of the screen height and the field's
		// current width.
		if (titlePopup == null) {			
			int height = ApplicationEx.getInstance().getDeviceInfo().getScreenHeight() / 3;
            titlePopup = new TitlePopup(this, tv_designer.getWidth(), height);
            titlePopup.setItem(items);
			titlePopup.setSize(getResources().getDimensionPixelSize(R.dimen.title_smaill_assist_size));
            titlePopup.setItemOnClickListener(onPopupItemOnClickListener);
        }
        titlePopup.show(v);
	}
	
	private void showTypePopup(View v, List<String> items) {
		if (typePopup == null) {			
            // Wrap-content height, since the type list has only two entries.
            typePopup = new TitlePopup(this, tv_service.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopup.setItem(items);
            typePopup.setSize(getResources().getDimensionPixelSize(R.dimen.title_smaill_assist_size));
            typePopup.setItemOnClickListener(onTypePopupItemOnClickListener);
        }
        typePopup.show(v);
	}
	
	private void datePickerDialog(int position) {
		
		Calendar calendar = null;
		if (position == 0) {
			calendar = startCalendar;
		} else if (position == 1) {
			calendar = endCalendar;
		}
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Month index 2 and day 5 give
                // "-03-05".
                String time = year + "-" + timeFormat((monthOfYear + 1)) + "-" + timeFormat(dayOfMonth);
    			if (position == 0) {
    				// The pick is checked in tempCalendar first, so the stored start stays
    				// unchanged if it is rejected.
    				tempCalendar.set(year, monthOfYear, dayOfMonth);
    				// A start later than the committed end is refused with a toast, and the
    				// displayed text is left as it was.
    				if (tempCalendar.compareTo(endCalendar) > 0) {
    					toast("开始时间不能大于结束时间");
    					return;
    				}
    				startCalendar.set(year, monthOfYear, dayOfMonth);
    				tv_startTime.setText(time);
    				startTime = time;
    			} else if (position == 1) {
    				tempCalendar.set(year, monthOfYear, dayOfMonth);
    				// An end later than nowCalendar is refused. nowCalendar was taken when
    				// bindEvent ran.
    				if (tempCalendar.compareTo(nowCalendar) > 0) {
    					toast("结束时间不能大于当前时间");
    					return;
    				}
    				endCalendar.set(year, monthOfYear, dayOfMonth);
    				// An end earlier than the current start is accepted, and the start is pulled
    				// to the same day so the range stays ordered.
    				if (startCalendar.compareTo(endCalendar) > 0) {
    					startCalendar.set(year, monthOfYear, dayOfMonth);
        				tv_startTime.setText(time);
        				startTime = time;
    				}
    				tv_endTime.setText(time);
    				endTime = time;
    			}
            }
        };
        
        Dialog dialog = new DatePickerDialog(this, R.style.Translucent_NoTitle, listener,
        		calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
	}
	
	/**
	 * Pads to two digits: 7 becomes "07", and 12 stays "12".
	 */
	private String timeFormat(int timeunit) {
		String t = String.valueOf(timeunit);
		if (t.length() == 1) {
			t = "0" + t;
		}
		return t;
	}
	
	private void getDesignerList() {
    	// Asks for the boss's group and branch designers in one page of up to 500.
    	String url = Config.URL + "StyleDesigner/findDesignerList";
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
		params.addBodyParameter("type", "1");
		params.addBodyParameter("pageSize", "500");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
    		@Override
    		public void onStart() {
    			// The progress dialog opens here and is dismissed on both success and failure.
    			lDialog.show();
    		}
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			LogUtils.i(responseInfo.result);
    			lDialog.dismiss();
    			try {
					JSONObject jb = new JSONObject(responseInfo.result);
					// Success is judged by the status field in the JSON body, not the HTTP code; a
					// JSON parse error is only printed, with no toast.
					if (jb.optInt("status") == 200) {
						JSONObject datajb = jb.optJSONObject("data");
						String pageItems = datajb.optString("pageItems");
						List<Designer> designerList = FastJsonTools.getBeans(pageItems, Designer.class);
						// Names are appended after "全部" in the same order as designers, which
						// keeps the one-off mapping used by onPopupItemOnClickListener.
						if (designerList != null) {
							designers.addAll(designerList);
							for (int i = 0; i < designerList.size(); i++) {
								items.add(designerList.get(i).getName());
							}
							// 显示设计师选择列表
							showPopup(tv_designer, items);
						}
					} else {						
						toast("获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			lDialog.dismiss();
    			toast("访问网络失败");
    		}
    	};
    	// The handler is kept so onDestroy can cancel the request.
    	httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }
	private HttpHandler<String> httpHandler = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a request still in progress is cancelled; one already in FAILURE, SUCCESS or
		// CANCELLED is left alone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
	
}
