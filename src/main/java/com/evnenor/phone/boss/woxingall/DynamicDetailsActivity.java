/*
 * Shows the detail screen for one model. initView reads modelId and an optional messageId from the
 * starting intent and builds a list header; bindEvent then wires the clicks, attaches the adapter
 * and sends the first POST. The reply goes to procressData, which on status 200 fills the header
 * (avatar, name, state badge, elapsed time, photo, message) and refills the designer list in
 * place. Dydesigners is the one list shared by the adapter and the click callbacks, and resetPic
 * copies the chosen designer's photos and text into picList and message before the photo
 * comparison screen opens. onDestroy cancels a request that is still running.
 */
package com.evnenor.phone.boss.woxingall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.StoreDetail;
import com.evnenor.phone.boss.util.TimeTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情界面，根据modelId请求详情数据
 */
public class DynamicDetailsActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Taken from the "modelId" intent extra and sent as a body parameter with every request,
	 * refreshes included.
	 */
	private String modelId;
	/**
	 * Holds only the most recent request, because each refresh replaces it; onDestroy uses it to
	 * cancel.
	 */
	private HttpHandler<String> httpHandler = null;

	private ImageButton ib_dynamicdetails_back;
	private Button btn_refresh;
	private TextView tv_title;
	private ListView lv_dynamic_details;
	/**
	 * The same instance is handed to the adapter, so procressData clears and refills it instead of
	 * assigning a new list.
	 */
	private List<DynamicDesigners> Dydesigners;
	private DynamicDesignerAdapter dynamicDesignerAdapter;
	private View error_dynamic_details;
	private View loaing_dynamic_details;
	private RoundedImageView iv_dynamic_photo;
	private TextView tv_dynamic_name;
	private TextView tv_dynamic_time;
	private ImageView tv_dynamic_isdesi;
	private SquareCenterImageView sciv_dynamic;
	private TextView tv_dynamic_chat;
	private LinearLayout ll_dynamicdetail_chat;
	/**
	 * Rebuilt by resetPic on each photo click and sent as the "picUrls" extra.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Stays empty until a reply carries a non-empty userPhoto. Nothing resets it, so a later reply
	 * without one keeps the earlier URL.
	 */
	private String orign = "";
	private String message;
	private String messageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_details);
		// initView must run first, because bindEvent uses the views it finds and getDataFromNet
		// uses modelId.
		initView();
		bindEvent();
	}

	private void bindEvent() {
		ib_dynamicdetails_back.setOnClickListener(DynamicDetailsActivity.this);
		btn_refresh.setOnClickListener(DynamicDetailsActivity.this);
		if (Dydesigners == null) {
			Dydesigners = new ArrayList<DynamicDesigners>();
		}
		dynamicDesignerAdapter = new DynamicDesignerAdapter(this, Dydesigners,
				callBack);
		lv_dynamic_details.setAdapter(dynamicDesignerAdapter);
		getDataFromNet();
	}

	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId", modelId);
		// messageId is sent only when the intent carried a non-empty one.
		if(!TextUtils.isEmpty(messageId)){
			params.addBodyParameter("messageId", messageId);
		}
		String dynamicdetails_url = Config.URL + "/MyModel/getMyModelDetailsByModelId";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
										dynamicdetails_url, 
										params, 
								new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The error view is left as it is here; only a status 200 reply hides it
						// again.
						loaing_dynamic_details.setVisibility(View.VISIBLE);
						lv_dynamic_details.setVisibility(View.GONE);
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loaing_dynamic_details.setVisibility(View.GONE);
						lv_dynamic_details.setVisibility(View.GONE);
						error_dynamic_details.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loaing_dynamic_details.setVisibility(View.GONE);
						// The loading view is hidden before parsing, so every path through
						// procressData starts with it gone.
						procressData(responseInfo.result);
					}
				});
	}

	/**
	 * 解析json并给头部控件赋值
	 * 
	 * @param json
	 *            json字符串
	 */
	protected void procressData(String json) {
		try {
			JSONObject obt = new JSONObject(json);
			// optInt gives 0 when "status" is absent, so such a reply takes the error branch.
			int status = obt.optInt("status");
			if (status == 200) {
				String data = obt.optString("data");
				DynamicDetailsBean detailsBean = FastJsonTools.getBean(data,
						DynamicDetailsBean.class);
				lv_dynamic_details.setVisibility(View.VISIBLE);
				error_dynamic_details.setVisibility(View.GONE);

				// iv_dynamic_photo
				if (!TextUtils.isEmpty(detailsBean.photo)) {
					ImageLoader.getInstance().displayImage(detailsBean.photo,
							iv_dynamic_photo, mOptions);
				} else {
					iv_dynamic_photo.setImageResource(R.drawable.icon_pic);
				}
				// tv_dynamic_name
				tv_dynamic_name.setText(detailsBean.name);
				// tv_dynamic_isdesi
				if (detailsBean.status == 1) {
					tv_dynamic_isdesi
							.setImageResource(R.drawable.btn_daisheji_xuanzhong);
				} else if (detailsBean.status == 2) {
					tv_dynamic_isdesi
							.setImageResource(R.drawable.btn_yishouji);
					tv_dynamic_time.setVisibility(View.GONE);
				} else {
					tv_dynamic_isdesi
							.setImageResource(R.drawable.btn_system_close);
					tv_dynamic_time.setVisibility(View.GONE);
				}

				// tv_dynamic_time
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Both addTime and the current time are parsed with the pattern above. If either
				// string doesn't match it, timeParsed stays false and the time text is cleared.
				String start = detailsBean.addTime;
				String end = TimeTools.getNowTime();
				long timeEnd = 0;
				long timeStart = 0;
				boolean timeParsed = false;
				try {
					// A null start would make parse throw a NullPointerException, which is not
					// caught; turning it into "" makes parse throw a ParseException instead, which
					// is.
					if(TextUtils.isEmpty(start)){
						start = "";
					}
					timeStart = sdf.parse(start).getTime();
					timeEnd = sdf.parse(end).getTime();
					timeParsed = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// This runs even when parsing failed, with both times at 0; the timeParsed check
				// below keeps that value from being shown.
				int offMin = TimeTools.getOffectMinutes(timeEnd, timeStart);
				// Example: 30 minutes shows "刚刚". From 60 minutes on, the hour branch runs.
				if (!timeParsed) {
					tv_dynamic_time.setText("");
				} else if (offMin < 60) {
					tv_dynamic_time.setText("刚刚");
				} else {
					int offHour = TimeTools.getOffectHour(timeEnd, timeStart);
					// If getOffectHour returns 5, the text is "5小时"; 24 gives "24小时" and 30 gives
					// "1天". A value of 48 or more, or of 0 or less, falls through to "2天".
					if (offHour > 0 && offHour <= 24) {
						tv_dynamic_time.setText(offHour + "小时");
					} else if (offHour > 24 && offHour < 48) {
						tv_dynamic_time.setText("1天");
					} else {
						tv_dynamic_time.setText("2天");
					}
				}

				// sciv_dynamic
				if (!TextUtils.isEmpty(detailsBean.userPhoto)) {
					// Loaded with the image loader's default options rather than mOptions, and
					// remembered in orign for the "orig" extra.
					ImageLoader.getInstance().displayImage(detailsBean.userPhoto, sciv_dynamic);
					orign = detailsBean.userPhoto;
				} else {
					sciv_dynamic.setImageResource(R.drawable.icon_pic);
				}
				
				// tv_dynamic_chat
				if(TextUtils.isEmpty(detailsBean.message)){
					ll_dynamicdetail_chat.setVisibility(View.GONE);
				}else{
					ll_dynamicdetail_chat.setVisibility(View.VISIBLE);
					tv_dynamic_chat.setText(detailsBean.message);
				}
				
				//设计师列表
				Dydesigners.clear();
				if(detailsBean.designList != null && detailsBean.designList.size() > 0){
					Dydesigners.addAll(detailsBean.designList);
				}
				dynamicDesignerAdapter.updateDate(Dydesigners);
			} else {
				loaing_dynamic_details.setVisibility(View.GONE);
				lv_dynamic_details.setVisibility(View.GONE);
				error_dynamic_details.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// On malformed JSON the loading view has already been hidden; the error view is shown.
			e.printStackTrace();
			lv_dynamic_details.setVisibility(View.GONE);
			error_dynamic_details.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		modelId = getIntent().getStringExtra("modelId");
		messageId = getIntent().getStringExtra("messageId");
		ib_dynamicdetails_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		ib_dynamicdetails_back.setVisibility(View.VISIBLE);
		tv_title.setText("图片详情页");

		lv_dynamic_details = (ListView) findViewById(R.id.lv_dynamic_details);
		error_dynamic_details = findViewById(R.id.error_dynamic_details);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		loaing_dynamic_details = findViewById(R.id.loaing_dynamic_details);

		View headView = LayoutInflater.from(this).inflate(
				R.layout.item_dynamic, null, false);
		// Added before bindEvent calls setAdapter, so the header is in place when the list first
		// binds.
		lv_dynamic_details.addHeaderView(headView);

		iv_dynamic_photo = (RoundedImageView) headView
				.findViewById(R.id.iv_dynamic_photo);
		tv_dynamic_name = (TextView) headView
				.findViewById(R.id.tv_dynamic_name);
		tv_dynamic_time = (TextView) headView
				.findViewById(R.id.tv_dynamic_time);
		tv_dynamic_isdesi = (ImageView) headView
				.findViewById(R.id.tv_dynamic_isdesi);
		sciv_dynamic = (SquareCenterImageView) headView
				.findViewById(R.id.sciv_dynamic);
		tv_dynamic_chat = (TextView) headView
				.findViewById(R.id.tv_dynamic_chat);
		ll_dynamicdetail_chat = (LinearLayout) headView
				.findViewById(R.id.ll_dynamic_chat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			getDataFromNet();
			break;
		default:
			break;
		}
	}

	/**
	 * Used for the avatar only. RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so a
	 * 200x200 avatar decodes to about 80 KB instead of 160 KB.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_pic_fang)
			.showImageOnLoading(R.drawable.icon_pic_fang)
			.showImageOnFail(R.drawable.icon_pic_fang).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	public static int RESULT_OK = 0X01;
	/**
	 * Each position is an index into Dydesigners, as passed back by the adapter.
	 */
	DynamicDesignerAdapter.DynamicDesignerAdapterCallBack callBack = new DynamicDesignerAdapter.DynamicDesignerAdapterCallBack() {

		@Override
		public void talkClick(int position) {

		}

		@Override
		public void bookClick(int position) {

		}

		@Override
		public void goClick(int position) {

		}

		@Override
		public void image1Click(int position) {
			// resetPic must run first so that picList and message hold this designer's photos and
			// text, not those of the designer tapped before.
			resetPic(position);
			Intent intent = new Intent(DynamicDetailsActivity.this,
					DyCompareActivity.class);
			intent.putStringArrayListExtra("picUrls", picList);
			// Photo 1, when present, is always first in picList, so it starts at index 0.
			intent.putExtra("position", 0);
			intent.putExtra("message", message);
			intent.putExtra("orig", orign);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_fade,
					R.anim.activity_holder);
		}

		@Override
		public void image2Click(int position) {
			resetPic(position);
			Intent intent = new Intent(DynamicDetailsActivity.this,
					DyCompareActivity.class);
			intent.putStringArrayListExtra("picUrls", picList);
			// Photo 2 sits at index 1 when photo 1 exists and at 0 when it doesn't. For example,
			// with photo 1 empty and photo 2 set, picList is [photo2] and position is 0.
			intent.putExtra("position", TextUtils.isEmpty(Dydesigners.get(position)
					.getDesignerModelingPhoto1()) ? 0 : 1);
			intent.putExtra("message", message);
			intent.putExtra("orig", orign);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_fade,
					R.anim.activity_holder);
		}

		@Override
		public void image3Click(int position) {
			resetPic(position);
			Intent intent = new Intent(DynamicDetailsActivity.this,
					DyCompareActivity.class);
			intent.putStringArrayListExtra("picUrls", picList);
			// Photo 3 is always the last one added, so its index is size - 1: that is 2 with all
			// three photos, and 0 when it is the only one.
			intent.putExtra("position", picList.size() - 1);
			intent.putExtra("message", message);
			intent.putExtra("orig", orign);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_fade,
					R.anim.activity_holder);
		}

		@Override
		public void branchClick(int position) {
			Intent intent = new Intent(DynamicDetailsActivity.this,
					StoreDetail.class);
			intent.putExtra("branchId", Dydesigners.get(position).getBranchId());
			startActivity(intent);
		}
	};

	/**
	 * Builds picList from the designer at position in the order photo 1, 2, 3, skipping empty
	 * entries. It also sets message to that designer's introduction, or to "" when the
	 * introduction is empty. The image click callbacks rely on this order to work out the start
	 * index.
	 */
	protected void resetPic(int position) {
		picList.clear();
		if (!TextUtils.isEmpty(Dydesigners.get(position)
				.getDesignerModelingPhoto1())) {
			picList.add(Dydesigners.get(position).getDesignerModelingPhoto1());
		}
		if (!TextUtils.isEmpty(Dydesigners.get(position)
				.getDesignerModelingPhoto2())) {
			picList.add(Dydesigners.get(position).getDesignerModelingPhoto2());
		}
		if (!TextUtils.isEmpty(Dydesigners.get(position)
				.getDesignerModelingPhoto3())) {
			picList.add(Dydesigners.get(position).getDesignerModelingPhoto3());
		}
		message = Dydesigners.get(position).getDesignerMassage();
		if(TextUtils.isEmpty(message)){
			message = "";
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels only while the request is still running; a handler already in FAILURE, SUCCESS
		// or CANCELLED is left alone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

}
