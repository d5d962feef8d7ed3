/*
 * Shows one appointment's details and lets staff call the customer or start service. bindEvent
 * reads the appointmentId, status and isAll extras, then getData fetches the detail into
 * bookDetail. updateUI fills the fields, and update maps the status code to a label and decides on
 * the bottom action bar. The call and start-service buttons send their own requests and, on
 * success, change bookDetail.status locally and rerun update. getData, sendMessage and service
 * share one cancelable, so starting any of them cancels whichever request is still pending.
 * Leaving through the back button or the back key returns the latest status to the caller.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BookDetail;
import com.evnenor.phone.boss.entity.ConsumptonDetails;
import com.evnenor.phone.boss.net.Config;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 预约详情
 *
 */
public class BookListDetail extends BaseActivity implements OnClickListener, OnRefreshDealListener {

	private Button btn_left;
    private TextView tv_title;
    /**
     * Sent with every request on this screen; 0 when the extra is absent.
     */
    private int appointmentId;
    /**
     * Status passed in by the opener, -1 when absent; it is returned on exit if no detail has
     * loaded, and a value of 0 forces the loaded status to 0.
     */
    private int initStatus;
    /**
     * True when opened from the all-appointments list; update then always hides the bottom action
     * bar.
     */
    private boolean isAll;
    private PullToRefreshScrollView sv_layout;
    private View ll_content;
    private TextView tv_status;
    private TextView tv_number;
    private TextView tv_time;
    private TextView tv_user;
    private TextView tv_phone;
    private TextView tv_designer;
    private TextView tv_project;
    private View ll_bottom;
    private LinearLayout ll_money;
    private TextView tv_money;
    private LinearLayout ll_money_style;
    private TextView tv_money_style;
    private LinearLayout ll_num;
    private TextView tv_num;
    private LinearLayout ll_message;
    private TextView tv_message;
    private Button btn_send;			//点击发送/再次叫号按钮
    private Button btn_sure;            //开始服务
    /**
     * Null until the first successful load; the call and start-service handlers overwrite its
     * status.
     */
    private BookDetail bookDetail;
    private View message_progress;
    private ImageView progress_image;
    private NetMessageView net_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list_detail);
		initUI();
		bindEvent();
	}

	/* 初始化UI */
	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        sv_layout = (PullToRefreshScrollView) findViewById(R.id.sv_layout);
        ll_content = findViewById(R.id.ll_content);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_designer = (TextView) findViewById(R.id.tv_designer);
        tv_project = (TextView) findViewById(R.id.tv_project);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ll_money_style = (LinearLayout) findViewById(R.id.ll_money_style);
        tv_money_style = (TextView) findViewById(R.id.tv_money_style);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        tv_message = (TextView) findViewById(R.id.tv_message);
        ll_num = (LinearLayout) findViewById(R.id.ll_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_bottom = findViewById(R.id.ll_bottom);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        message_progress = findViewById(com.telrivio.library.R.id.message_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        net_message = (NetMessageView) findViewById(R.id.net_message);
	}

	/* 绑定事件 */
	@Override
	protected void bindEvent() {
		appointmentId = getIntent().getIntExtra("appointmentId", 0);
		initStatus = getIntent().getIntExtra("status", -1);
		isAll = getIntent().getBooleanExtra("isAll", false);
		btn_left.setVisibility(View.VISIBLE);
        tv_title.setText("预约详情");
		btn_left.setOnClickListener(this);
		net_message.setOnRefreshDealListener(this);
		btn_send.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// Pull-down only; each pull reloads the whole detail.
		sv_layout.setMode(Mode.PULL_FROM_START);
		sv_layout.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
        showLoading(message_progress, progress_image);
		getData();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:		//叫号
			sendMessage();
            break;
        case R.id.btn_sure:      //开始服务
            service();
            break;
		case R.id.btn_left:
		    // The result carries the current status so the caller can refresh its row; after a
		    // successful start-service this is 2.
		    Intent intent = new Intent();
		    if(bookDetail != null){
		        intent.putExtra("status", bookDetail.status);
            }else {
                intent.putExtra("status", initStatus);
            }
		    setResult(RESULT_OK,intent);
		    finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is routed through btn_left so the same status result is set; returning
			// true stops the default back handling, which would finish without a result.
			btn_left.performClick();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void getData() {
		if (!NetUtils.hasNetwork(this)) {
			hideLoading(message_progress, progress_image);
			// A pull gesture may have started the refresh indicator, so it is stopped here as well
			// as the spinner.
			sv_layout.onRefreshComplete();
			net_message.setVisibility(View.VISIBLE);
			net_message.showNetError();
			return;
		}
		
		if(cancelable !=null && !cancelable.isCancelled()) {
			cancelable.cancel();		//取消上次请求
		}
		
		RequestParams params = new RequestParams(Config.GET_BOOK_LIST_DETAIL);
		params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
		CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException cex) {}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				net_message.setVisibility(View.VISIBLE);
				net_message.showNetError();
			}
			
			@Override
			public void onFinished() {
				hideLoading(message_progress, progress_image);
				sv_layout.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(JSONObject result) {
                if (result.optInt("status") == 200) {
                    String data = result.optString("data");
                    bookDetail = FastJsonTools.getBean(data, BookDetail.class);
                    // When the opener passed status 0 and this is not the all list, any status the
                    // server returns becomes 0, so update shows the 再次叫号 text and keeps the bottom
                    // bar.
                    if(initStatus == 0 && !isAll && bookDetail != null){
                        bookDetail.status = 0;
                    }
                    if(bookDetail != null){
                        net_message.setVisibility(View.GONE);
                        updateUI();
                    }else{
                        net_message.setVisibility(View.VISIBLE);
                        net_message.showEmpty();
                    }
                } else {
                    // A non-200 reply shows the error view with its own message rather than the
                    // empty state.
                    net_message.setVisibility(View.VISIBLE);
                    net_message.showNetError("获取预约单信息失败");
                }
			}
		};
		cancelable = x.http().get(params, callback);		
	}

	@Override
	public void onRefreshDeal() {
		net_message.setVisibility(View.GONE);
		getData();
	}
    /**
     * 根据接口返回数据更新UI
     */
    private void updateUI() {
        // Without a reservation number only the bare label is shown.
        if (!TextUtils.isEmpty(bookDetail.reservationNumber)) {
            tv_number.setText("预约号码：" + bookDetail.reservationNumber);
        } else {
            tv_number.setText("预约号码");
        }

        tv_time.setText(bookDetail.arriveTime);
        // The nickname is preferred; the user name is shown only when the nickname is empty.
        if (TextUtils.isEmpty(bookDetail.userNick)) {
            tv_user.setText(bookDetail.userName);
        } else {
            tv_user.setText(bookDetail.userNick);
        }

        tv_phone.setText(bookDetail.telephone);
        tv_designer.setText(bookDetail.designerName);
        //项目显示
        if (bookDetail.consumptonDetails != null && bookDetail.consumptonDetails.size() > 0) {
            // A non-empty consumption list takes priority over the plain serviceItem text.
            tv_project.setText(getConsumptonDetail(bookDetail.consumptonDetails));
        } else {
            tv_project.setText(bookDetail.serviceItem);
        }

        //显示预约备注
        if (bookDetail.reservationMessage == null || "".equals(bookDetail.reservationMessage)) {
            ll_message.setVisibility(View.GONE);
        } else {
            ll_message.setVisibility(View.VISIBLE);
            tv_message.setText(bookDetail.reservationMessage);
        }
        //收银时显示
        if (bookDetail.status == 3) {    //已完成显示
            // Only completed appointments (status 3) show the amount, payment type and number
            // rows.
            ll_money.setVisibility(View.VISIBLE);
            ll_money_style.setVisibility(View.VISIBLE);
            ll_num.setVisibility(View.VISIBLE);
            tv_money.setText(bookDetail.monetary);

            String moneyStyle = "";
            // 0, 1 and 2 map to member card, cash and card payment; any other value leaves the
            // label empty.
            switch (bookDetail.accountType) {
                case 0:
                    moneyStyle = "会员卡";
                    break;
                case 1:
                    moneyStyle = "现金";
                    break;
                case 2:
                    moneyStyle = "刷卡";
                    break;
                default:
                    break;
            }
            tv_money_style.setText(moneyStyle);
            tv_money_style.setVisibility(View.VISIBLE);
            // The number row shows the appointment id from the loaded detail, not the one from the
            // intent.
            tv_num.setText(String.valueOf(bookDetail.appointmentId));
        } else {
            ll_money.setVisibility(View.GONE);
            ll_money_style.setVisibility(View.GONE);
            ll_num.setVisibility(View.GONE);
        }
        //刷新状态
        update();
        //显示详情
        ll_content.setVisibility(View.VISIBLE);
    }

    /**
     * 获取项目详情
     */
    private String getConsumptonDetail(List<ConsumptonDetails> consumptonDetails) {
        // Joins each entry's serviceContent with a newline between entries: ["A", "B"] gives
        // "A\nB".
        String str = "";
        for (int i = 0; i < consumptonDetails.size(); i++) {
            if (i > 0) {
                str += "\n";
            }
            str += consumptonDetails.get(i).serviceContent;
            String price = "";
            str += price;
        }
        return str;
    }

    private void update() {
        String statusStr = "";
        // Status 0 and 1 keep the bottom bar and differ only in the call button text; 2 to 6 hide
        // it with a label; any other value hides it and leaves the label empty.
        switch (bookDetail.status) {
            case 0:
                btn_send.setText("再次叫号");
                statusStr = "已预约";
                ll_bottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                btn_send.setText("叫号");
                statusStr = "已预约";
                ll_bottom.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusStr = "待收银";
                ll_bottom.setVisibility(View.GONE);
                break;
            case 3:
                statusStr = "已完成";
                ll_bottom.setVisibility(View.GONE);
                break;
            case 4:
                statusStr = "已过期";
                ll_bottom.setVisibility(View.GONE);
                break;
            case 5:
                statusStr = "已取消";
                ll_bottom.setVisibility(View.GONE);
                break;
            case 6:
                statusStr = "造型师无效";
                ll_bottom.setVisibility(View.GONE);
                break;
            default:
                ll_bottom.setVisibility(View.GONE);
                break;
        }
        // Applied after the switch so that it wins over every status case.
        if(isAll){
            ll_bottom.setVisibility(View.GONE);
        }
        tv_status.setText(statusStr);
    }

    /**
     * The success handler writes bookDetail.status, so this relies on a detail having loaded
     * first.
     */
    private void sendMessage() {
        if (!NetUtils.hasNetwork(this)) {
            ToastUtils.showShort(this, "网络连接失败，请检查网络");
            return;
        }

        // Because cancelable is shared, this also cancels a detail load that is still running.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();        //取消上次请求
        }
        showLoading(message_progress, progress_image);

        RequestParams params = new RequestParams(Config.PUSH_APPOINTMENT);
        params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
        CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures reuse the full-screen error view, whose retry reloads the detail.
                net_message.setVisibility(View.VISIBLE);
                net_message.showNetError();
            }

            @Override
            public void onFinished() {
                // No pull indicator can be active for this request, so only the spinner is
                // stopped.
                hideLoading(message_progress, progress_image);
            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                if (result.optInt("status") == 200) {
                    // Status 0 relabels the call button 再次叫号 and keeps the bottom bar visible.
                    bookDetail.status = 0;
                    update();
                    ToastUtils.showShort(BookListDetail.this, "叫号成功");
                } else {
                    ToastUtils.showShort(BookListDetail.this, "叫号失败");
                }
            }
        };
        cancelable = x.http().get(params, callback);
    }

    /**
     * 开始服务
     */
    private void service() {
        if (!NetUtils.hasNetwork(this)) {
            ToastUtils.showShort(this, "网络连接失败，请检查网络");
            return;
        }

        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();        //取消上次请求
        }
        showLoading(message_progress, progress_image);

        // Uses the same shared cancelable and error view as sendMessage, and additionally sends
        // the boss's userId.
        RequestParams params = new RequestParams(Config.EDIT_APPOINT);
        params.addBodyParameter("appointmentId", String.valueOf(appointmentId));
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        // Status 2 is the code that update shows as 待收银.
        params.addBodyParameter("status", "2");
        CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                net_message.setVisibility(View.VISIBLE);
                net_message.showNetError();
            }

            @Override
            public void onFinished() {
                hideLoading(message_progress, progress_image);
            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(result.toString());
                if (result.optInt("status") == 200) {
                    // Local status 2 hides the bottom bar, and leaving the screen now returns 2 to
                    // the caller.
                    bookDetail.status = 2;
                    update();
                    ToastUtils.showShort(BookListDetail.this, "服务中");
                } else {
                    ToastUtils.showShort(BookListDetail.this, "开始服务失败");
                }
            }
        };
        cancelable = x.http().get(params, callback);
    }
}
