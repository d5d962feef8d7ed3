/*
 * Shows the details of one hair package, chosen by the "contentId" intent extra, and lets the user
 * add it to or remove it from a list. onCreate looks up the views, sets up the image options and
 * listeners, then fetches the detail with an HTTP GET. The parsed HairDetailInfo is the shared
 * state: updateUI renders it, and addPackage reads it and flips its selectStatus. Leaving through
 * the title button or the back key hands the current selectStatus back to the caller as the
 * "state" extra.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.HairPackageDetailAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.HairDetailInfo;
import com.evnenor.phone.boss.net.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发型包详情页面
 */
public class HairPackageDetail extends BaseActivity implements View.OnClickListener {
	private Button btn_left;
	private TextView tv_title;
	private GridView gv_hair_package;
	private ImageView iv_hairpackage;
	private TextView tv_hair_name;
	private TextView tv_num;
	private Button btn_add;
	private View loading;// 加载布局
	private RelativeLayout rl_error;// 错误布局
	private Button btn_refresh;// 重新加载按钮
	private DisplayImageOptions mOptions;
	private RelativeLayout rl_content;
	/**
	 * Null until the first successful fetch; after that, addPackage updates selectStatus in place
	 * so the value returned on exit matches the button.
	 */
	private HairDetailInfo hairDetailInfo;
	/**
	 * Used only for the first fetch; add and remove requests send hairDetailInfo.contentId
	 * instead.
	 */
	private String contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hairpackage_detail);
		// Order matters: bindEvent writes to tv_title and btn_left found here, and getData needs
		// the contentId that bindEvent reads.
		initUI();
		bindEvent();
		getData();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gv_hair_package = (GridView) findViewById(R.id.gv_hair_package);
		iv_hairpackage = (ImageView) findViewById(R.id.iv_hairpackage);
		tv_hair_name = (TextView) findViewById(R.id.tv_hair_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		btn_add = (Button) findViewById(R.id.btn_add);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		loading = findViewById(R.id.loading);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	protected void bindEvent() {
		// The same placeholder covers loading, empty URI and failure; RGB_565 stores 2 bytes per
		// pixel instead of 4, halving bitmap memory.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small).showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		contentId = getIntent().getStringExtra("contentId");
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// A result is set only once details have loaded, so an early exit finishes with the
			// default result and no "state" extra.
			if (hairDetailInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("state", hairDetailInfo.selectStatus);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.btn_add:
			// A visible loading view means a request is in flight, so clicks are ignored until it
			// ends.
			if (loading.getVisibility() == View.GONE) {
				// "0" means not added, so it adds at once with flag 0; any other value asks for
				// confirmation before removing with flag 1, and cancel does nothing.
				if ("0".equals(hairDetailInfo.selectStatus)) {
					addPackage(0);
				} else {
					BaseDialogs.showTwoBtnDialog(this, "温馨提示", "从添加列表中移除", true, new BaseDialogs.DialogClickListener() {

						@Override
						public void confirm() {
							addPackage(1);
						}

						@Override
						public void cancel() {

						}
					});
				}
			}
			break;
		case R.id.btn_refresh:
			getData();
			// The error layout stays visible when getData finds no network and only shows a
			// toast.
			if (NetUtils.hasNetwork(HairPackageDetail.this)) {
				rl_error.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes back through btn_left so the same result is set; returning true consumes the
			// key so the default handling cannot finish without it.
			btn_left.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getData() {
		if (NetUtils.hasNetwork(HairPackageDetail.this)) {
			// The user comes from application-wide boss info, and the package from the contentId
			// extra.
			RequestParams params = new RequestParams(Config.FIND_HAIR_INFOS);
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("contentId", contentId);
			CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject result) {
					LogUtil.i(result.toString());
					loading.setVisibility(View.GONE);
					// Success is judged by the "status" field in the JSON body, not by the HTTP
					// response.
					if (result.optInt("status") == 200) {
						String data = result.optString("data");
						hairDetailInfo = FastJsonTools.getBean(data, HairDetailInfo.class);
						updateUI();
					} else {
						// When an "error" object exists but has no non-empty errorMsg, a default
						// message replaces it.
						String errorMsg = null;
						if (result.has("error")) {
							JSONObject error = result.optJSONObject("error");
							if (null != error && error.has("errorMsg")) {
								errorMsg = error.optString("errorMsg");
							}
							if (TextUtils.isEmpty(errorMsg)) {
								errorMsg = "获取数据失败";
							}
						}
						ToastUtils.showShort(HairPackageDetail.this, errorMsg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					loading.setVisibility(View.GONE);
					// The error layout stays until its refresh button calls getData again.
					rl_error.setVisibility(View.VISIBLE);
				}

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			};
			// Shown before the request starts and hidden in onSuccess or onError; onCancelled and
			// onFinished leave it alone.
			loading.setVisibility(View.VISIBLE);
			// The request handle is kept in the inherited cancelable field.
			cancelable = x.http().get(params, callback);
		} else {
			ToastUtils.showShort(HairPackageDetail.this, "网络连接失败，请检查网络！");
		}
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		rl_content.setVisibility(View.VISIBLE);
		gv_hair_package.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(hairDetailInfo.fileAddress, iv_hairpackage, mOptions);
		tv_hair_name.setText(hairDetailInfo.name);
		// For example, a hairCount of 12 shows as "12个".
		tv_num.setText(hairDetailInfo.hairCount + "个");
		gv_hair_package.setAdapter(new HairPackageDetailAdapter(this, hairDetailInfo.hairInfos));
		// A rules value of 0 hides the button entirely; any other value shows it, with a
		// background chosen from selectStatus.
		if (ApplicationEx.getInstance().getBossInfo().getHairpackageRules() == 0) {
			btn_add.setVisibility(View.GONE);
		} else {
			btn_add.setVisibility(View.VISIBLE);
			if ("0".equals(hairDetailInfo.selectStatus)) {
				btn_add.setBackgroundResource(R.drawable.btn_hair_package_tjlb);
			} else {
				btn_add.setBackgroundResource(R.drawable.btn_hair_package_ytlb);
			}
		}
	}

	/**
	 * 从当前列表添加，移除
	 */
	private void addPackage(final int flag) {
		if (NetUtils.hasNetwork(HairPackageDetail.this)) {
			RequestParams params;
			// Flag 0 targets the add endpoint and flag 1 the cancel endpoint; both send type "2"
			// and the same user and content ids.
			if (flag == 0) {
				params = new RequestParams(Config.SET_BRANCH_MOVIE);
			} else {
				params = new RequestParams(Config.CANCEL_BRANCH_MOVIE);
			}
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("type", "2");
			params.addBodyParameter("contentId", hairDetailInfo.contentId);
			CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject result) {
					LogUtil.i(result.toString());
					loading.setVisibility(View.GONE);
					if (result.optInt("status") == 200) {
						// The state and background flip locally without a refetch; for example,
						// flag 0 sets "1", so the next click opens the removal dialog.
						if (flag == 0) {
							hairDetailInfo.selectStatus = "1";
							btn_add.setBackgroundResource(R.drawable.btn_hair_package_ytlb);
						} else {
							hairDetailInfo.selectStatus = "0";
							btn_add.setBackgroundResource(R.drawable.btn_hair_package_tjlb);
						}
					} else {
						String errorMsg = null;
						if (result.has("error")) {
							JSONObject error = result.optJSONObject("error");
							if (null != error && error.has("errorMsg")) {
								errorMsg = error.optString("errorMsg");
							}
							if (TextUtils.isEmpty(errorMsg)) {
								if (flag == 0) {
									errorMsg = "添加失败，请重试！";
								} else {
									errorMsg = "取消失败，请重试！";
								}
							}
						}
						ToastUtils.showShort(HairPackageDetail.this, errorMsg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					loading.setVisibility(View.GONE);
					// A failed request leaves selectStatus and the button background unchanged.
					ToastUtils.showShort(HairPackageDetail.this, "网络连接超时，请重试！");
				}

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			};
			loading.setVisibility(View.VISIBLE);
			cancelable = x.http().get(params, callback);
		} else {
			ToastUtils.showShort(HairPackageDetail.this, "网络连接失败，请检查网络！");
		}
	}
}
