/*
 * Lets the user review every product of one order and submit all reviews in a single request.
 * initData turns the ShopCarBean and BossSelfBean lists from the launching intent into BillPJBean
 * rows shared with BillPJAdapter, which edits them and asks, through callback, for a photo picker.
 * On submit, onClick copies up to three picked paths per row from Bimp.BMap into the rows and
 * flattens them into tempList. upLoadImage then uploads them one at a time, caching server
 * addresses in hMap, and its last step calls CommitRecommend, which posts the order id and every
 * row and, on success, finishes with a result chosen by flag.
 */
package com.telrivio.library.mstore.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.ui.ImageGridActivity;
import com.telrivio.library.mstore.adapter.BillPJAdapter;
import com.telrivio.library.mstore.bean.BillPJBean;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreBillPJUI extends BaseActivity implements View.OnClickListener {
	private ListView lv_billpj;
	private ImageView iv_billpj_tjpj;
	/**
	 * Chooses the result extra sent back after a successful submit: 0 gives IsRefresh, 1 gives
	 * ISOK, and any other value leaves the screen open with no result set.
	 */
	private int flag;
	private String orderId;
	private Dialog mDialog;
	/**
	 * One row per product, productList rows first and then selfl rows; a row's index is also the
	 * key looked up in Bimp.BMap for that row's photos.
	 */
	private List<BillPJBean> bPJList = new ArrayList<BillPJBean>();
	private BillPJAdapter pjAdapter;
	private List<ShopCarBean> productList;
	private ImageButton btn_back;
	private TextView tv_title;

	/**
	 * Maps a local photo path to the address the upload service returned for it, so a path already
	 * uploaded is not sent again; the empty path maps to the same fixed marker string that is sent
	 * for an empty assessment.
	 */
	private HashMap<String, String> hMap = new HashMap<String, String>();

	/**
	 * Holds three entries per row, photo slots 1 to 3 in order, so entry k belongs to row k / 3
	 * and slot k % 3 + 1; with two rows, entry 4 is row 1, photo 2.
	 */
	private List<String> tempList = new ArrayList<String>();
	/**
	 * Set once and never cleared, so the refresh receiver is registered at most once per instance
	 * even though onResume runs on every return to the screen.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_billpjui);
		initUI();
		initData();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (receiverRegistered) {
			return;
		}
		receiverRegistered = true;
		IntentFilter intenter = new IntentFilter();
		intenter.addAction("com.evnenor.phone.mstorebill.Refresh");
		registerReceiver(receiver, intenter);
	}

	private void initData() {
		// Created once and reused by the upload chain and the final post, which dismiss it when an
		// upload fails, when the network check fails, or when the post answers.
		mDialog = BaseDialogs.alertProgress(this);
		pjAdapter = new BillPJAdapter(MStoreBillPJUI.this, callback, bPJList);
		
		lv_billpj.setAdapter(pjAdapter);
		Intent getDate = getIntent();
		Bundle data = getDate.getExtras();

		// Bundle.getInt yields 0 when the extra is absent, so a missing flag behaves like flag 0.
		flag = data.getInt("flag");
		orderId = data.getString("orderId");
		List<BossSelfBean> selfl = (List<BossSelfBean>) data
				.getSerializable("selfl");
		productList = (List<ShopCarBean>) data.getSerializable("List");
		// Each cart product becomes a row carrying this order's id, with the fixed 5 and empty
		// strings as starting values for its last fields.
		if (null != productList) {
			for (int i = 0; i < productList.size(); i++) {
				BillPJBean bpr = new BillPJBean(
						productList.get(i).getListPicture(), productList.get(i)
								.getProductName(), productList.get(i)
								.getProductId(), productList.get(i)
								.getProductPrice(), productList.get(i)
								.getProductAmount(), orderId,
						productList.get(i).attributeId,
						productList.get(i).attributeName,
						productList.get(i).attributeValueId,
						productList.get(i).attributeValue,
						5, "", "", "", "");

				bPJList.add(bpr);
			}
		}
		if (null != selfl) {
			if (selfl.size() > 0) {
				for (int m = 0; m < selfl.size(); m++) {
					// Own-shop products hold their price as text, so it is converted with
					// Arith.stringToDouble before the row is built.
					BillPJBean bpr = new BillPJBean(
							selfl.get(m).selfListPicture,
							selfl.get(m).selfProductName,
							selfl.get(m).selfProductId,
							Arith.stringToDouble(selfl.get(m).productPrice),
							selfl.get(m).productAmount, orderId,
							selfl.get(m).attributeId,
							selfl.get(m).attributeName,
							selfl.get(m).attributeValueId,
							selfl.get(m).attributeValue,
							5, "", "", "", "");

					bPJList.add(bpr);
				}
			}
		}
		pjAdapter.updateList(bPJList);
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(this.getResources().getString(R.string.msc_dingdanpj));
		
		lv_billpj = (ListView) this.findViewById(R.id.lv_billpj);
		iv_billpj_tjpj = (ImageView) this.findViewById(R.id.iv_billpj_tjpj);

	}

	@Override
	protected void bindEvent() {
		// Bimp.BMap is reached through the class, so it outlives this screen; clearing it here
		// keeps photo picks from an earlier screen off this order's rows.
		Bimp.BMap.clear();
		btn_back.setOnClickListener(this);
		iv_billpj_tjpj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			finish();
		}else if(v.getId()==R.id.iv_billpj_tjpj){
			// All three photo fields are reset first, so a row whose picks were removed since an
			// earlier attempt does not keep its old paths.
			if (isCanCommit()) {
				for (int i = 0; i < bPJList.size(); i++) {
					bPJList.get(i).setShowPhoto1("");
					bPJList.get(i).setShowPhoto2("");
					bPJList.get(i).setShowPhoto3("");
					if (null != Bimp.BMap.get(i)) {
						// Only sizes 1 to 3 fill photo fields. Any other size leaves the item's
						// photos empty.
						switch (Bimp.BMap.get(i).size()) {
						case 1:
							bPJList.get(i)
									.setShowPhoto1(Bimp.BMap.get(i).get(0));

							break;
						case 2:
							bPJList.get(i)
									.setShowPhoto1(Bimp.BMap.get(i).get(0));
							bPJList.get(i)
									.setShowPhoto2(Bimp.BMap.get(i).get(1));
							break;
						case 3:
							bPJList.get(i)
									.setShowPhoto1(Bimp.BMap.get(i).get(0));
							bPJList.get(i)
									.setShowPhoto2(Bimp.BMap.get(i).get(1));
							bPJList.get(i)
									.setShowPhoto3(Bimp.BMap.get(i).get(2));
							break;
						}
					}
				}

				// Rebuilt on every submit; isCanCommit has already required at least one row, so
				// the list holds at least three entries and upLoadImage(0) has an entry to read.
				tempList.clear();
				for (int i = 0; i < bPJList.size(); i++) {
					tempList.add(bPJList.get(i).getShowPhoto1());
					tempList.add(bPJList.get(i).getShowPhoto2());
					tempList.add(bPJList.get(i).getShowPhoto3());
				}
				// commit
				mDialog.show();
				upLoadImage(0);
			} else {
				ToastUtils.showShort(MStoreBillPJUI.this, MStoreBillPJUI.this
						.getResources().getString(R.string.msc_shangpinpj15));
			}
		}
	}
	
	/**
	 * Walks tempList recursively from index, one entry per step; a step either moves on at once
	 * (empty or cached path) or waits for its upload callback, so uploads run one after another
	 * and CommitRecommend runs only after the last entry. A failed upload stops the chain,
	 * dismisses the dialog and shows a toast, and nothing is posted.
	 */
	private void upLoadImage(final int index) {
		final String path = tempList.get(index);

		// An empty slot has nothing to upload; mapping it gives CommitRecommend the marker string
		// to send for that slot.
		if (TextUtils.isEmpty(path)) {
			hMap.put(path, "``````");
			if (index == tempList.size() - 1) {
				CommitRecommend();
			} else {
				upLoadImage(index + 1);
			}
		} else {
			// A path with no cached address is uploaded; a path picked for two slots is sent once,
			// because the chain is sequential and the second slot finds the first one's address
			// here.
			if (TextUtils.isEmpty(hMap.get(path))) {
				// 上传图片
				String url = "http://api.shop.example/evnenor//Common/picUpload";
				RequestParams params = new RequestParams(url);
				params.addBodyParameter("picFile", new File(path));
				params.setMultipart(true);
				x.http().post(params, new CommonCallback<JSONObject>() {

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						ToastUtils.showShort(
								MStoreBillPJUI.this,
								MStoreBillPJUI.this.getResources().getString(
										R.string.msc_tupianscsb));
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(JSONObject obt) {
						// Only status 200 counts as success; the returned mappingAddress becomes
						// the value sent for this path in the final post.
						if (obt.optInt("status") == 200) {
							JSONObject obt1 = obt.optJSONObject("data");
							String mappingAddress = obt1
									.optString("mappingAddress");
							hMap.put(path, mappingAddress);

							if (index == tempList.size() - 1) {
								CommitRecommend();
							} else {
								upLoadImage(index + 1);
							}
						} else {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							ToastUtils.showShort(
									MStoreBillPJUI.this,
									MStoreBillPJUI.this.getResources()
											.getString(R.string.msc_tupianscsb));
						}
					}
				});
			} else {
				hMap.put(path, hMap.get(path));
				// already uploaded, continue with the next one
				if (index == tempList.size() - 1) {
					CommitRecommend();
				} else {
					upLoadImage(index + 1);
				}
			}
		}
	}
	/**
	 * Sends all rows in one multipart POST after checking for a network; without one it dismisses
	 * the dialog and shows the network error instead.
	 */
	private void CommitRecommend() {
		mDialog.show();
		
		if( NetUtils.hasNetwork(this)){
			HttpUtils httpUtils = new HttpUtils();
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			MultipartEntity multipartEntity = new MultipartEntity();
			Map<String, String> map = new HashMap<String, String>();

			// orderId is the only single-valued field; the loop below wraps it as a UTF-8 part.
			map.put("orderId", orderId);

			if (params != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					try {
						multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// Each row adds the same seven part names in the same order, so the values of row i
			// are the i-th of each repeated name; with two rows there are two assessment parts,
			// two productId parts and so on.
			for (int i = 0; i < bPJList.size(); i++) {
				// An empty assessment is replaced by the fixed marker string so every row still
				// contributes an assessment part.
				if (!TextUtils.isEmpty(bPJList.get(i).getAssessment())) {
					try {
						multipartEntity.addPart("assessment", new StringBody(
								bPJList.get(i).getAssessment(),Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					try {
						multipartEntity.addPart("assessment", new StringBody(
								"``````",Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				try {
					multipartEntity.addPart("productId", new StringBody(
							bPJList.get(i).productId,Charset.forName("UTF-8")));
					multipartEntity.addPart("remark", new StringBody(
							"" + bPJList.get(i).remark,Charset
							.forName("UTF-8")));
					multipartEntity.addPart("attributeValueId", new StringBody(
							"" + bPJList.get(i).attributeValueId,Charset.forName("UTF-8")));
					// Photo fields hold local paths; hMap turns each into its uploaded address, or
					// into the marker for an empty slot.
					multipartEntity.addPart("showPhoto1", new StringBody(
							hMap.get(bPJList.get(i).getShowPhoto1()),Charset.forName("UTF-8")));
					multipartEntity.addPart("showPhoto2", new StringBody(
							hMap.get(bPJList.get(i).getShowPhoto2()),Charset.forName("UTF-8")));
					multipartEntity.addPart("showPhoto3", new StringBody(
							hMap.get(bPJList.get(i).getShowPhoto3()),Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
				params.setBodyEntity(multipartEntity);
				
				String url = "http://api.shop.example/evnenor//mall/addOrderRemarkListForUser";
				// One POST is sent, carrying the entity with the parts of all items.
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								ToastUtils.showShort(MStoreBillPJUI.this,
										MStoreBillPJUI.this.getResources().getString(R.string.msc_shagnchaundingdansb));
							}

							@Override
							public void onSuccess(ResponseInfo<String> responInfo) {
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								try {
									JSONObject obj = new JSONObject(
											responInfo.result);
									// The dialog is already dismissed above whatever the status;
									// only status 200 with flag 0 or 1 sets a result and closes
									// the screen.
									if (obj.optInt("status") == 200) {
										if (flag == 0) {
											Intent it = new Intent();
											it.putExtra("IsRefresh", true);
											MStoreBillPJUI.this.setResult(
													Activity.RESULT_OK, it);
											MStoreBillPJUI.this.finish();
										} else if (flag == 1) {
											Intent it = new Intent();
											it.putExtra("ISOK", true);
											MStoreBillPJUI.this.setResult(
													Activity.RESULT_OK, it);
											MStoreBillPJUI.this.finish();
										}
									} else {
										ToastUtils.showShort(MStoreBillPJUI.this,
												MStoreBillPJUI.this.getResources().getString(R.string.msc_shagnchaundingdansb));
									}
								} catch (JSONException e) {
									// An unparsable response is reported to the user as a failed
									// submit.
									e.printStackTrace();
									ToastUtils.showShort(MStoreBillPJUI.this,
											MStoreBillPJUI.this.getResources().getString(R.string.msc_shagnchaundingdansb));
								}
							}
						});
			
		}else{
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ToastUtils.showShort(this, getResources().getString(R.string.net_error));
		}
	}

	// 判断是否可以提交，评价内容大于15个字符
	public boolean isCanCommit() {
		boolean isCommit = false;
		for (int i = 0; i < bPJList.size(); i++) {
			if (!TextUtils.isEmpty(bPJList.get(i).getAssessment())
					&& bPJList.get(i).getAssessment().length() > 15) {
				isCommit = true;
			}
		}
		return isCommit;
	}

	/**
	 * Registered in onResume for the refresh action; on each broadcast it hands the current rows
	 * to the adapter again so the list is redrawn from them.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (pjAdapter != null && bPJList != null) {
				pjAdapter.updateList(bPJList);
			}
		}
	};

	/**
	 * Passed to BillPJAdapter; opens ImageGridActivity for the row at position with single set to
	 * false and count passed through, using request code 0, which onActivityResult checks.
	 */
	BillPJAdapter.PJCallBack callback = new BillPJAdapter.PJCallBack() {
		@Override
		public void PJTPCallBack(int count, int position) {
			Intent intent = new Intent(MStoreBillPJUI.this,
					ImageGridActivity.class);
			intent.putExtra("forCommend", true);
			intent.putExtra("single", false);
			intent.putExtra("position", position);
			intent.putExtra("count", count);
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * After the picker returns OK for request 0, the adapter is told its data changed so the rows
	 * redraw.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				pjAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onResume.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
