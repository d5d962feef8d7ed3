/*
 * Shows the signed-in user's delivery addresses, fetched from the server by user id, and returns
 * the chosen one to the screen that opened it. getDataFromNet posts the request, and procressData
 * parses the reply into receivedList. The inner adapter draws each row from receivedList and
 * records taps on a row's select icon in the select* and name/phone/address fields. The back
 * button and the back key both read those fields to build the result. Long presses delete a row or
 * make it the default, and the add and edit screens trigger a reload when they return. The shared
 * progress dialog must be shown before each load, because the load callbacks only dismiss it.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.jf.bean.ReceivedAddressBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

public class ShopCarManagerAddressActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_manager_address_back;
	private ImageButton ib_manageraddress_add;
	private ListView lv_manageraddress;
	private TextView tv_manageraddress_no;
	private Dialog mdialog;
	/**
	 * Holds only the most recent request; each send replaces it, so onDestroy can cancel only that
	 * last one.
	 */
	private  HttpHandler<String> httpHandler=null;
	/**
	 * Runs the delayed reloads scheduled in onActivityResult; onDestroy clears it so no reload
	 * fires after the screen is gone.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Stays null until the first successful load and is replaced on each later load. Rows are
	 * always looked up by index into this list.
	 */
	private List<ReceivedAddressBean.AddressItem> receivedList;
	private MyManagerAddressAdapter managerAdapter;
	private Button btn_refresh;
	private View manageraddress_error;
	/**
	 * Starts as the selection passed in by the caller and is overwritten when a row's select icon
	 * is tapped; getView compares rows against these three values.
	 */
	private String selectName;
	private String selectPhone;
	private String selectAddress;
	private boolean isRefresh=false;
	/**
	 * Stays null until a select icon is tapped; the back handlers compare each row's address
	 * against it.
	 */
	private String address;
	private String name;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_manageraddresss);
		// Created before fillData runs, because fillData shows it straight away and the refresh
		// button also uses it.
		mdialog = LDialogs.alertProgress(ShopCarManagerAddressActivity.this);
		initView();
		fillData();
	}
	
	private void fillData() {
		// Shown here because getDataFromNet's onStart does not show it; the load callbacks or the
		// no-network branch dismiss it.
		mdialog.show();
		getDataFromNet();  //网络获取收货地址信息
		ib_manager_address_back.setOnClickListener(this);
		ib_manageraddress_add.setOnClickListener(this);
		lv_manageraddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				//提示用户选择设为默认地址还是删除地址
				Dialogs.showTwoBtnDialog(ShopCarManagerAddressActivity.this,"选择提示","",new Dialogs.DialogClickListener() {
					
					@Override
					public void confirm() {
						//删除地址
						deleteAddress(position);
					}
					
					@Override
					public void cancel() {
						//设置为默认地址
						setDefaultAddress(position);
					}
				});
				return false;
			}

			
		});
		
	}

	/**
	 * 设为默认地址操作
	 * @param position
	 */
	private void setDefaultAddress(int position) {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		// Sends the row's current name, phone and address back unchanged, with defStatus set to 1.
		// On success only a toast appears; the default tags change on screen only at the next
		// load.
		params.addBodyParameter("id", receivedList.get(position).getId()+"");
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		params.addBodyParameter("userName", receivedList.get(position).getUserName());
		params.addBodyParameter("usertel", receivedList.get(position).getUsertel());
		params.addBodyParameter("useraddress", receivedList.get(position).getUseraddress());
		params.addBodyParameter("defStatus", "1");
		final String addaddress_url=Config.URL+"UserAddress/edit";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mdialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mdialog.dismiss();
				System.out.println(msg);
				ToastUtil.show(ShopCarManagerAddressActivity.this, "设置默认地址失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mdialog.dismiss();
				Gson gson=new Gson();
				LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
				// A status of 200 counts as success; any other status gets the failure toast.
				if (errorBean.status==200) {
					ToastUtil.show(ShopCarManagerAddressActivity.this, "设为默认地址成功");
				}else{
					ToastUtil.show(ShopCarManagerAddressActivity.this, "设置默认地址失败");
					System.out.println(responseInfo.result);
				}
			}
			
		});
	}

	/**
	 * 删除地址操作
	 * @param position
	 */
	private void deleteAddress(final int position) {
		// With no network, only a toast is shown: no request is sent and the dialog is not opened.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			final ReceivedAddressBean.AddressItem item = receivedList.get(position);
			params.addBodyParameter("id", receivedList.get(position).getId()+"");
			final String addaddress_url=Config.URL+"UserAddress/delete";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mdialog.dismiss();
					System.out.println(msg);
					ToastUtil.show(ShopCarManagerAddressActivity.this, "地址删除失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson=new Gson();
					LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if (errorBean.status==200) {
						ToastUtil.show(ShopCarManagerAddressActivity.this, "地址删除成功");
						// The row was captured when the request was sent, so earlier removals do
						// not shift it. Removing the last row switches to
						// the empty text.
						receivedList.remove(item);
						managerAdapter.notifyDataSetChanged();
						if (receivedList.size()==0) {
							tv_manageraddress_no.setVisibility(View.VISIBLE);
							lv_manageraddress.setVisibility(View.GONE);
							manageraddress_error.setVisibility(View.GONE);
						}
					}else{
						ToastUtil.show(ShopCarManagerAddressActivity.this, "地址删除失败");
					}
				}
				
			});
		}else{
			ToastUtil.show(ShopCarManagerAddressActivity.this, "当前无网络连接，请检查网络");
		}
	}

	/**
	 * 获取收货地址信息
	 */
	private  void getDataFromNet(){
		//判断网络是否可用
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			final String confirmbill_url = Config.URL + "UserAddress/findList";
			// The dialog is shown by each caller (fillData, the refresh button, the delayed
			// reloads) because onStart here does not show it.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, confirmbill_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// 隐藏进度条
					mdialog.dismiss();
					System.out.println();
					// 显示网络连接错误文本
					lv_manageraddress.setVisibility(View.GONE);
					tv_manageraddress_no.setVisibility(View.GONE);
					manageraddress_error.setVisibility(View.VISIBLE);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// 隐藏进度条
					mdialog.dismiss();
					// procressData chooses between the list, the empty text and the error view
					// with its refresh button.
					procressData(responseInfo.result);
				}
			});
		}else{
			// 隐藏进度条
			mdialog.dismiss();
			// 显示网络连接错误文本
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 解析收货地址信息
	 * @param result
	 */
	protected void procressData(String result) {
		// There are three outcomes. Status 200 with data and two pageItems shows the list with a
		// fresh adapter. Status 200 with zero pageItems shows the empty text. Any other status, or
		// missing data, shows the error view.
		Gson gson=new Gson();
		ReceivedAddressBean addressBean = gson.fromJson(result, ReceivedAddressBean.class);
		if (addressBean.status==200 && addressBean.data!=null) {
			// The adapter reads this field directly, so replacing it here is what new rows are
			// drawn from.
			receivedList = addressBean.data.pageItems;
			if (receivedList.size() == 0) {
				lv_manageraddress.setVisibility(View.GONE);
				tv_manageraddress_no.setVisibility(View.VISIBLE);
				manageraddress_error.setVisibility(View.GONE);
			} else {
				lv_manageraddress.setVisibility(View.VISIBLE);
				tv_manageraddress_no.setVisibility(View.GONE);
				manageraddress_error.setVisibility(View.GONE);
				// A new adapter is built on each non-empty load; an empty load keeps whatever
				// adapter is attached but hides the list.
				managerAdapter = new MyManagerAddressAdapter();
				lv_manageraddress.setAdapter(managerAdapter);
			}
		}else{
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
		
	}

	private void initView() {
		// The three extras describe the address the caller currently uses; getView marks the row
		// whose name, phone and address all match.
		Intent intent = getIntent();
		selectName = intent.getStringExtra("SelectName");
		selectPhone = intent.getStringExtra("SelectPhone");
		selectAddress = intent.getStringExtra("SelectAddress");
		ib_manager_address_back = (ImageButton) findViewById(R.id.ib_manager_address_back);
		ib_manageraddress_add = (ImageButton) findViewById(R.id.ib_manageraddress_add);
		lv_manageraddress = (ListView) findViewById(R.id.lv_manageraddress);
		tv_manageraddress_no = (TextView) findViewById(R.id.tv_manageraddress_no);
		manageraddress_error = findViewById(R.id.manageraddress_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown first, because getDataFromNet never shows it.
				mdialog.show();
				getDataFromNet();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_manager_address_back:
			// The loop decides the result. With rows [A, B, C] and B tapped, i=0 finds A differs
			// and puts A's fields, then i=1 matches, puts B's non-empty name, phone and address,
			// and breaks, so B is returned. With nothing tapped, address is null, no row matches,
			// and row 0 is returned.
			if (receivedList != null) {
				Intent intent = getIntent();
				if (receivedList.size() > 0) {
					int i;
					for (i = 0; i < receivedList.size(); i++) {
						String selectaddress = receivedList.get(i).getUseraddress();
						if (!selectaddress.equals(address)) {
							intent.putExtra("received_name", receivedList.get(0).getUserName());
							intent.putExtra("received_phone", receivedList.get(0).getUsertel());
							intent.putExtra("received_address", receivedList.get(0).getUseraddress());
						} else {
							if (name != null && !name.equals("")) {
								intent.putExtra("received_name", name);
							}
							if (phone != null && !phone.equals("")) {
								intent.putExtra("received_phone", phone);
							}
							if (address != null && !address.equals("")) {
								intent.putExtra("received_address", address);
							}
							break;
						}
					}
					// The result reuses the launching intent, so it still carries the caller's
					// original Select* extras alongside the received_* ones.
					setResult(102, intent);
					finish();
				} else {
					// An empty list returns 103 with no data. A list that never loaded finishes
					// without setting a result, which the caller receives as RESULT_CANCELED.
					setResult(103);
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.ib_manageraddress_add:
			Intent intent=new Intent(ShopCarManagerAddressActivity.this,AddAddressActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Only a request that is still running is cancelled; finished, failed or already-cancelled
		// handlers are left alone.
		if(httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE 
				&& httpHandler.getState() != HttpHandler.State.SUCCESS 
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add screen replies 101 and the list reloads after 3000 ms. The dialog stays up
		// during the wait and is dismissed by the load's callback.
		if (requestCode==100 && resultCode==101 ) {
			mdialog.show();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 3000);
			isRefresh=true;
		}
		// The edit screen's 1111 reply reloads after 2000 ms, also with the dialog shown during
		// the wait.
		if (requestCode==1000 && resultCode==1111) {
			mdialog.show();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 2000);
			isRefresh=true;
		}
		// The 1011 reply reloads at once, without showing the dialog first.
		if (requestCode==1000 && resultCode==1011) {
			getDataFromNet();
			isRefresh=true;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back button's result logic so the hardware key returns the same data. A
		// repeat count of 0 ignores auto-repeated presses, and returning true consumes the key so
		// the default back handling does not also run. Other keys return false without reaching
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (receivedList != null) {
				Intent intent = getIntent();
				if (receivedList.size() > 0) {
					int i;
					for (i = 0; i < receivedList.size(); i++) {
						String selectaddress = receivedList.get(i).getUseraddress();
						if (!selectaddress.equals(address)) {
							intent.putExtra("received_name", receivedList.get(0).getUserName());
							intent.putExtra("received_phone", receivedList.get(0).getUsertel());
							intent.putExtra("received_address", receivedList.get(0).getUseraddress());
						} else {
							if (name != null && !name.equals("")) {
								intent.putExtra("received_name", name);
							}
							if (phone != null && !phone.equals("")) {
								intent.putExtra("received_phone", phone);
							}
							if (address != null && !address.equals("")) {
								intent.putExtra("received_address", address);
							}
							break;
						}
					}
					setResult(102, intent);
					finish();
				} else {
					setResult(103);
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 收货地址管理adapter
	 */
	public class MyManagerAddressAdapter extends BaseAdapter {

		/**
		 * This adapter is only attached after a load with at least one row, so receivedList is
		 * non-null whenever it is asked for a count.
		 */
		@Override
		public int getCount() {
			return receivedList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are found by the position stored in each icon's tag, not through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyManagerAddressHolder holder = null;
			// Row views are recycled, so the child lookups are done once per inflated view and
			// kept in the holder.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_manageraddress, null);
				holder = new MyManagerAddressHolder();
				holder.tv_manageraddress_name = (TextView) convertView.findViewById(R.id.tv_manageraddress_name);
				holder.tv_manageraddress_phone = (TextView) convertView.findViewById(R.id.tv_manageraddress_phone);
				holder.tv_manageraddress_address = (TextView) convertView.findViewById(R.id.tv_manageraddress_address);
				holder.tv_manageraddress_address_default = (TextView) convertView
						.findViewById(R.id.tv_manageraddress_address_default);
				holder.iv_managet_edit = (ImageView) convertView.findViewById(R.id.iv_managet_edit);
				holder.iv_manager_default = (ImageView) convertView.findViewById(R.id.iv_manager_default);
				convertView.setTag(holder);
			} else {
				holder = (MyManagerAddressHolder) convertView.getTag();
			}
			// The tags are reset on every bind because a recycled view still carries its previous
			// row's position, and both click handlers read the tag.
			holder.iv_managet_edit.setTag(position);
			holder.iv_manager_default.setTag(position);

			//如果默认地址等于0那就不显示标签
			if (receivedList.get(position).getDefStatus() == 0) {
				holder.tv_manageraddress_address_default.setVisibility(View.GONE);
				//如果等于1的话就显示标签
			} else if (receivedList.get(position).getDefStatus() == 1) {
				holder.tv_manageraddress_address_default.setVisibility(View.VISIBLE);
			}

			// The select icon is only updated when all three selection strings are non-empty. A
			// row is marked selected only if its name, phone and address all match.
			if (selectName != null && !selectName.equals("") && selectPhone != null && !selectPhone.equals("")
					&& selectAddress != null && !selectAddress.equals("")) {
				if (selectName.equals(receivedList.get(position).getUserName())
						&& selectPhone.equals(receivedList.get(position).getUsertel())
						&& selectAddress.equals(receivedList.get(position).getUseraddress())) {
					holder.iv_manager_default.setBackgroundResource(R.drawable.btn_choose_select);
				} else {
					holder.iv_manager_default.setBackgroundResource(R.drawable.btn_choose_default);
				}
			}

			holder.tv_manageraddress_name.setText(receivedList.get(position).getUserName());
			holder.tv_manageraddress_phone.setText(receivedList.get(position).getUsertel());
			holder.tv_manageraddress_address.setText(receivedList.get(position).getUseraddress());
			holder.iv_managet_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Intent intent = new Intent(ShopCarManagerAddressActivity.this, EditAddressActivity.class);
					// The address is sent with "-" appended. The default flag is true only for
					// defStatus 1, and request code 1000 is the one onActivityResult checks for
					// edit replies.
					intent.putExtra("id", receivedList.get(index).id);
					intent.putExtra("user_name", receivedList.get(index).userName);
					intent.putExtra("user_phone", receivedList.get(index).usertel);
					intent.putExtra("user_address", receivedList.get(index).useraddress + "-");
					intent.putExtra("position", index);
					if (receivedList.get(index).getDefStatus() == 1) {
						intent.putExtra("default", true);
					} else if (receivedList.get(index).getDefStatus() == 0) {
						intent.putExtra("default", false);
					} else {
						intent.putExtra("default", false);
					}
					startActivityForResult(intent, 1000);
				}
			});

			holder.iv_manager_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped row's fields go to name/phone/address for the back handlers and
					// to the select* fields for getView. Redrawing the list then moves the
					// selected drawable to this row.
					int index = (Integer) v.getTag();
					// 姓名
					name = receivedList.get(index).userName;
					// 联系方式
					phone = receivedList.get(index).usertel;
					// 地址
					address = receivedList.get(index).useraddress;

					selectAddress = address;
					selectName = name;
					selectPhone = phone;
					managerAdapter.notifyDataSetChanged();
				}
			});
			return convertView;

		}
	}

	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	class MyManagerAddressHolder {
		TextView tv_manageraddress_name;
		TextView tv_manageraddress_phone;
		TextView tv_manageraddress_address;
		TextView tv_manageraddress_address_default;
		ImageView iv_managet_edit;
		ImageView iv_manager_default;
	}
}
