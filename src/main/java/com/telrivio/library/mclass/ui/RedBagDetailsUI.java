/*
 * Shows the details of one red-packet record, fetched from the server by the "id" extra, in one of
 * two panels chosen by the "flag" extra: 0 for an order view, 1 for a withdrawal view. onCreate
 * reads the extras and finds the views, then picks the title and panel, then starts the first
 * load. getdata sends a GET to the endpoint for the current flag. On a 200 status updateView fills
 * the visible panel field by field, hiding rows whose value is empty. Any other failure swaps the
 * panels for a NetMessageView whose retry callback repeats the same request.
 */
package com.telrivio.library.mclass.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.adapter.RedBagHqAdapter;
import com.telrivio.library.mclass.bean.HbProjectBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RedBagDetailsUI extends BaseActivity implements View.OnClickListener
{
	private ImageButton btn_back;
	private TextView tv_title;
	private NetMessageView newmessage_redbag;
	private ScrollView scrollview_redbag;
	private TextView tv_time;
	private TextView tv_money;
	private TextView tv_card_num;
	private TextView tv_kaihuhang;
	private TextView tv_beizhu;
	private TextView tv_state;
	private MyListView mlv_redbag;
	private View base_progress;
	private ImageView progress_image;
	private ScrollView scrollview_redbag_hq;
	private TextView tv_goumaizhe;
	private MyListView mlv_redbag_hq;
	private TextView tv_dingdanhao;
	private TextView tv_shijian;
	private TextView tv_huouqhongbao;
	/**
	 * Read from the "flag" extra with default 0; 0 picks the order panel and endpoint, 1 the
	 * withdrawal ones, and almost every method branches on it.
	 */
	private int flag;
	/**
	 * Value of the "id" extra, sent as the only request parameter.
	 */
	private String id_2;

	/**
	 * The order of these three calls matters: initUI reads the extras and finds the views,
	 * initData needs both flag and the panels, and bindEvent starts the request only once views
	 * and listeners exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redbag_detailsui);
		initUI();
		initData();
		bindEvent();
	}

	/**
	 * Sets the title and shows the matching panel before any data arrives, so the right layout is
	 * on screen while loading; for values other than 0 and 1 the layout's default visibility
	 * stays.
	 */
	private void initData()
	{
		if (flag == 0)
		{
			// 订单详情
			tv_title.setText(getResources().getString(R.string.dsjt_dingdanxq));
			scrollview_redbag_hq.setVisibility(View.VISIBLE);
			scrollview_redbag.setVisibility(View.GONE);
		} else if (flag == 1)
		{
			// 提现详情
			tv_title.setText(getResources().getString(R.string.dsjt_tixianxq));
			scrollview_redbag.setVisibility(View.VISIBLE);
			scrollview_redbag_hq.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initUI()
	{
		// The extras are read here because initData, getdata and updateView all run later and
		// depend on flag and id_2.
		flag = getIntent().getIntExtra("flag", 0);
		id_2 = getIntent().getStringExtra("id");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		newmessage_redbag = (NetMessageView) findViewById(R.id.newmessage_redbag);
		scrollview_redbag = (ScrollView) findViewById(R.id.scrollview_redbag);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_card_num = (TextView) findViewById(R.id.tv_card_num);
		tv_kaihuhang = (TextView) findViewById(R.id.tv_kaihuhang);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_state = (TextView) findViewById(R.id.tv_state);
		mlv_redbag = (MyListView) findViewById(R.id.mlv_redbag);
		base_progress = findViewById(R.id.redbag_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		scrollview_redbag_hq = (ScrollView) findViewById(R.id.scrollview_redbag_hq);
		tv_goumaizhe = (TextView) findViewById(R.id.tv_goumaizhe);
		mlv_redbag_hq = (MyListView) findViewById(R.id.mlv_redbag_hq);
		tv_dingdanhao = (TextView) findViewById(R.id.tv_dingdanhao);
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);
		tv_huouqhongbao = (TextView) findViewById(R.id.tv_huouqhongbao);
		// The retry callback hides the message view, shows the spinner and repeats getdata, so a
		// failed load can be retried on the same screen.
		newmessage_redbag.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener()
		{
			@Override
			public void onRefreshDeal()
			{
				newmessage_redbag.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getdata();
			}
		});
	}

	/**
	 * Builds the request with xUtils and handles the response through four callbacks: a 200 status
	 * with a "data" object goes to updateView, and a non-200 status or a transport error hides
	 * both panels and shows the error view with the data_error text.
	 */
	protected void getdata()
	{
		if (NetUtils.hasNetwork(RedBagDetailsUI.this))
		{
			String url = null;
			if (flag == 0)
			{
				url = "https://api.shop-service.example/evnenor//mall/getRedPacketTransactionDetailInfo";
			} else if (flag == 1)
			{
				url = "https://api.shop-service.example/evnenor//mall/getRedPacketPayDetailInfo";
			}
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("id", id_2);
			x.http().get(params, new CommonCallback<JSONObject>()
			{
				@Override
				public void onCancelled(CancelledException cex)
				{
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback)
				{
					// Both branches hide the same two panels, so the error view replaces whichever
					// panel was visible.
					if (flag == 0)
					{
						scrollview_redbag.setVisibility(View.GONE);
						scrollview_redbag_hq.setVisibility(View.GONE);
					} else if (flag == 1)
					{
						scrollview_redbag_hq.setVisibility(View.GONE);
						scrollview_redbag.setVisibility(View.GONE);
					}
					newmessage_redbag.setVisibility(View.VISIBLE);
					newmessage_redbag.showNetError(getResources().getString(R.string.data_error));
				}
				@Override
				public void onFinished()
				{
					// xUtils calls onFinished after onSuccess, onError or onCancelled, so the
					// spinner started before getdata is removed here in each outcome.
					hideLoading(base_progress, progress_image);
				}
				@Override
				public void onSuccess(JSONObject obt)
				{
					int state = obt.optInt("status");
					// A 200 status whose "data" is missing or not an object changes nothing, and
					// the panel chosen in initData stays visible but unfilled.
					if (state == 200)
					{
						JSONObject object = obt.optJSONObject("data");
						if (object != null)
						{
							updateView(object);
						}
					} else
					{
						if (flag == 0)
						{
							scrollview_redbag.setVisibility(View.GONE);
							scrollview_redbag_hq.setVisibility(View.GONE);
						} else if (flag == 1)
						{
							scrollview_redbag_hq.setVisibility(View.GONE);
							scrollview_redbag.setVisibility(View.GONE);
						}
						newmessage_redbag.setVisibility(View.VISIBLE);
						newmessage_redbag.showNetError(getResources().getString(R.string.data_error));
					}
				}
			});
		} else
		{
			// With no network the request is never sent and onFinished never runs, so the spinner
			// is hidden here and the error view shows its default message.
			hideLoading(base_progress, progress_image);
			if (flag == 0)
			{
				scrollview_redbag_hq.setVisibility(View.GONE);
			} else if (flag == 1)
			{
				scrollview_redbag.setVisibility(View.GONE);
			}
			newmessage_redbag.setVisibility(View.VISIBLE);
			newmessage_redbag.showNetError();
		}
	}

	/**
	 * Each field follows one pattern. optString returns "" for a missing key, so a missing or
	 * empty value hides its row. Otherwise the row shows "label：value" with the start of the text
	 * tinted title_text.
	 */
	protected void updateView(JSONObject object)
	{
		if (flag == 0)
		{
			scrollview_redbag_hq.setVisibility(View.VISIBLE);
			scrollview_redbag.setVisibility(View.GONE);
			String designerName = object.optString("designerName");
			if (TextUtils.isEmpty(designerName))
			{
				tv_goumaizhe.setVisibility(View.GONE);
			} else
			{
				// Only characters 0 to 3 take the title color, so where the color stops depends on
				// the label's length: a longer label keeps part of itself uncolored, and a shorter
				// one lets the color reach into the value.
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_goumaizhe) + "：" + designerName);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_goumaizhe.setText(builder);
				tv_goumaizhe.setVisibility(View.VISIBLE);
			}
			String orderNum = object.optString("orderNum");
			if (TextUtils.isEmpty(orderNum))
			{
				tv_dingdanhao.setVisibility(View.GONE);
			} else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_dingdanhao) + "：" + orderNum);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_dingdanhao.setText(builder);

				tv_dingdanhao.setVisibility(View.VISIBLE);
			}
			String processingTime = object.optString("processingTime");
			if (TextUtils.isEmpty(processingTime))
			{
				tv_shijian.setVisibility(View.GONE);
			} else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_shijian) + "：" + processingTime);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				// This row's span stops at 3 characters, one fewer than the buyer and order-number
				// rows.
				builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_shijian.setText(builder);

				tv_shijian.setVisibility(View.VISIBLE);
			}
			String amount = object.optString("amount");
			if (TextUtils.isEmpty(amount))
			{
				tv_huouqhongbao.setVisibility(View.GONE);
			} else
			{
				// The amount is followed by a unit string, so the row reads label, "：", amount,
				// unit.
				SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.dsjt_huoquhongbao)
						+ "：" + amount + getResources().getString(R.string.dsjt_yuan));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_huouqhongbao.setText(builder);

				tv_huouqhongbao.setVisibility(View.VISIBLE);
			}
			// productList is read as a JSON string and parsed into HbProjectBean items; a null or
			// empty result hides the list instead of attaching an empty adapter.
			String productList = object.optString("productList");
			List<HbProjectBean> list = FastJsonTools.getBeans(productList, HbProjectBean.class);
			if (list != null && list.size() > 0)
			{
				mlv_redbag_hq.setVisibility(View.VISIBLE);
				mlv_redbag_hq.setAdapter(new RedBagHqAdapter(RedBagDetailsUI.this, list));
			} else
			{
				mlv_redbag_hq.setVisibility(View.GONE);
			}
		} else if (flag == 1)
		{
			scrollview_redbag_hq.setVisibility(View.GONE);
			scrollview_redbag.setVisibility(View.VISIBLE);
			String applyTime = object.optString("applyTime");
			if (TextUtils.isEmpty(applyTime))
			{
				tv_time.setVisibility(View.GONE);
			} else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_faqisj) + "：" + applyTime);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_time.setText(builder);

				tv_time.setVisibility(View.VISIBLE);
			}
			String withdrawCash = object.optString("withdrawCash");
			if (TextUtils.isEmpty(withdrawCash))
			{
				tv_money.setVisibility(View.GONE);
			} else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_tixianje) + "：" + withdrawCash);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_money.setText(builder);

				tv_money.setVisibility(View.VISIBLE);
			}
			String cardNum = object.optString("cardNum");
			if (TextUtils.isEmpty(cardNum))
			{
				tv_card_num.setVisibility(View.GONE);
			} else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_yinhangka) + "：" + cardNum);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_card_num.setText(builder);

				tv_card_num.setVisibility(View.VISIBLE);
			}
			String bank = object.optString("bank");
			if (TextUtils.isEmpty(bank))
			{
				tv_kaihuhang.setVisibility(View.GONE);
			} else
			{
				// Unlike the other rows, no "：" is placed between the bank label and its value.
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_kaihuhang) + bank);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_kaihuhang.setText(builder);

				tv_kaihuhang.setVisibility(View.VISIBLE);
			}
			String remarks = object.optString("remarks");
			// optString gives the text "null" when the key holds JSON null, so that case is
			// handled like an empty remark. The remark row stays visible with only its label,
			// colored as a whole with setTextColor instead of a span.
			if (TextUtils.isEmpty(remarks) || remarks.equals("null"))
			{
				tv_beizhu.setText(
						getResources().getString(R.string.dsjt_beizhu) + "：");
				tv_beizhu.setTextColor(getResources().getColor(R.color.title_text));
			} else
			{
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getResources().getString(R.string.dsjt_beizhu) + "：" + remarks);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
				builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_beizhu.setText(builder);
			}
			// The state code maps to a status string, for example "1" to dsjt_ztyifafang; an empty
			// code uses dsjt_ztcw.
			String state = object.optString("state");
			String state_2 = "";
			if (TextUtils.isEmpty(state))
			{
				state_2 = getResources().getString(R.string.dsjt_ztcw);
			} else
			{
				switch (state)
				{
				case "0":
					state_2 = getResources().getString(R.string.dsjt_ztshenqingzhong);
					break;
				case "1":
					state_2 = getResources().getString(R.string.dsjt_ztyifafang);
					break;
				case "2":
					state_2 = getResources().getString(R.string.dsjt_ztquxiao);
					break;
				}
			}
			SpannableStringBuilder builder = new SpannableStringBuilder(state_2);
			// Math.min keeps the span inside the text: a two-character status spans 0 to 2 and an
			// empty one 0 to 0, where a fixed end of 3 would run past it.
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.title_text));
			// an unknown state leaves the text empty
			builder.setSpan(redSpan, 0, Math.min(3, state_2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_state.setText(builder);
		}
	}

	@Override
	protected void bindEvent()
	{
		btn_back.setOnClickListener(this);
		// The spinner is shown before the first getdata, the same as on the retry path, and is
		// hidden by onFinished or by the no-network branch.
		showLoading(base_progress, progress_image);
		getdata();
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is handled here; it closes the screen.
		if (v.getId() == R.id.btn_back)
		{
			finish();
		}
	}
}
