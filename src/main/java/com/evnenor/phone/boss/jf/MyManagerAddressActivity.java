/*
 * Shows the signed-in user's saved addresses, fetched from the server, in one of three panes: the
 * list, an empty-list message, or an error view with a refresh button. Rows let the user edit an
 * address in another screen, delete it, or make it the default. Each action posts to the server
 * and, on success, changes the shared receivedList in place and refreshes the adapter. Results
 * from the add and edit screens trigger a reload after three seconds. All requests share the one
 * progress dialog, which each callback dismisses.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.evnenor.phone.boss.util.ButtonDrawable;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.List;

public class MyManagerAddressActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton ib_manager_address_back, ib_manageraddress_add;
	private ListView lv_manageraddress;
	private MyAddressAdapter addressAdapter;
	/**
	 * Holds the handle of the most recent request; each send from any method overwrites it.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Carries the delayed reloads posted by onActivityResult; onDestroy clears them.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Replaced on every successful fetch. The adapter reads this list directly, so any change to
	 * it must be followed by notifyDataSetChanged.
	 */
	private List<ReceivedAddressBean.AddressItem> receivedList;
	private TextView tv_manageraddress_no;
	private Dialog mdialog;
	/**
	 * The error pane, with the refresh button that reruns the fetch.
	 */
	private View manageraddress_error;private Button btn_refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_manageraddresss);
		// The dialog must exist before fillData, which shows it at once.
		mdialog=LDialogs.alertProgress(this);
		// Views are looked up before fillData, because the fetch and the listeners touch them.
		initView();
		fillData();
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed reloads so that none runs getDataFromNet after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void fillData() {
		// The spinner is shown here. Every branch of getDataFromNet dismisses it.
		mdialog.show();
		getDataFromNet();
		ib_manager_address_back.setOnClickListener(this);
		ib_manageraddress_add.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}


	/**
	 * Posts the userId to the findList endpoint and hands the body to procressData. With no
	 * network it skips the request and shows the error pane at once.
	 */
	private void getDataFromNet() {
		if(NetUtils.hasNetwork(getApplicationContext())){
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			String confirmbill_url = Config.URL + "UserAddress/findList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, confirmbill_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String message) {
					// A transport failure hides both the list and the empty text, leaving only the
					// error pane with its refresh button.
					mdialog.dismiss();
					System.out.println();
					lv_manageraddress.setVisibility(View.GONE);
					tv_manageraddress_no.setVisibility(View.GONE);
					manageraddress_error.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					procressData(responseInfo.result);
				}
			});
		}else{
			mdialog.dismiss();
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Parses the response. When the status is 200 and data is present, it shows either the list or
	 * the empty message; any other status, or missing data, shows the error pane.
	 */
	protected void procressData(String result) {
		Gson gson=new Gson();
		ReceivedAddressBean addressBean = gson.fromJson(result, ReceivedAddressBean.class);
		if((addressBean.status == 200)&&(addressBean.data !=null)){
			receivedList = addressBean.data.pageItems;
			// A successful reply with zero items counts as "no addresses", not as an error.
			if(receivedList.size() == 0){
				lv_manageraddress.setVisibility(View.GONE);
				tv_manageraddress_no.setVisibility(View.VISIBLE);
				manageraddress_error.setVisibility(View.GONE);
			}else{
				lv_manageraddress.setVisibility(View.VISIBLE);
				tv_manageraddress_no.setVisibility(View.GONE);
				manageraddress_error.setVisibility(View.GONE);
				// A new adapter is built on each successful fetch, so it binds to the list just
				// stored in receivedList.
				addressAdapter = new MyAddressAdapter();
				lv_manageraddress.setAdapter(addressAdapter);
			}
		}else{
			lv_manageraddress.setVisibility(View.GONE);
			tv_manageraddress_no.setVisibility(View.GONE);
			manageraddress_error.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		ib_manager_address_back = (ImageButton) findViewById(R.id.ib_manager_address_back);
		ib_manageraddress_add = (ImageButton) findViewById(R.id.ib_manageraddress_add);
		lv_manageraddress = (ListView) findViewById(R.id.lv_manageraddress);
		tv_manageraddress_no = (TextView) findViewById(R.id.tv_manageraddress_no);
		manageraddress_error = findViewById(R.id.manageraddress_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Refresh shows the spinner again before refetching, matching fillData.
			case R.id.btn_refresh:
				mdialog.show();
				getDataFromNet();
				break;
			case R.id.ib_manager_address_back:
				finish();
				break;
			case R.id.ib_manageraddress_add:
				// Request code 100 pairs with the result code checked in onActivityResult.
				Intent intent1 = new Intent(this, AddAddressActivity.class);
				startActivityForResult(intent1, 100);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if((requestCode == 100)&&(resultCode == 101)){
			mdialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 3000);
		}
		if((requestCode == 111)&&(resultCode == 1011)){
			mdialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 3000);
		}
		if((requestCode == 111)&&(resultCode == 1111)){
			mdialog.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDataFromNet();
				}
			}, 3000);
		}
	}
	
	/**
	 * Caches the six TextViews of one row. It is stored as the row view's tag, so recycled rows
	 * skip the findViewById calls.
	 */
	class MyAddressHolder{
		TextView tv_myaddress_name, tv_myaddress_phone, tv_myaddress_address, tv_myadddress_default, tv_myaddress_delete, tv_myaddress_edit;
	}
	
	
	/**
	 * Binds rows straight from receivedList by position; getItem and getItemId are not used to
	 * look rows up.
	 */
	public class MyAddressAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return receivedList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyAddressHolder myAddressHolder;
			// Only a freshly inflated row builds a holder. A recycled convertView already carries
			// one in its tag.
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.jf_item_myaddress, null);
				myAddressHolder = new MyAddressHolder();
				myAddressHolder.tv_myaddress_name = (TextView) convertView.findViewById(R.id.tv_myaddress_name);
				myAddressHolder.tv_myaddress_phone = (TextView) convertView.findViewById(R.id.tv_myaddress_phone);
				myAddressHolder.tv_myaddress_address = (TextView) convertView.findViewById(R.id.tv_myaddress_address);
				myAddressHolder.tv_myadddress_default = (TextView) convertView.findViewById(R.id.tv_myadddress_default);
				myAddressHolder.tv_myaddress_delete = (TextView) convertView.findViewById(R.id.tv_myaddress_delete);
				myAddressHolder.tv_myaddress_edit = (TextView) convertView.findViewById(R.id.tv_myaddress_edit);
				convertView.setTag(myAddressHolder);
			}else{
				myAddressHolder = (MyAddressHolder) convertView.getTag();
			}
			// The position is stored again on every bind because rows are recycled. The click
			// listeners read it back at click time to find the right list entry.
			myAddressHolder.tv_myadddress_default.setTag(position);
			myAddressHolder.tv_myaddress_delete.setTag(position);
			myAddressHolder.tv_myaddress_edit.setTag(position);
			myAddressHolder.tv_myaddress_name.setText(receivedList.get(position).getUserName());
			myAddressHolder.tv_myaddress_phone.setText(receivedList.get(position).getUsertel());
			myAddressHolder.tv_myaddress_address.setText(receivedList.get(position).getUseraddress());
			// defStatus 0 shows the unselected drawable and 1 the selected one. Any other value
			// leaves whatever drawable the recycled view already had.
			if(receivedList.get(position).getDefStatus() == 0){
				ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_default, myAddressHolder.tv_myadddress_default);
			}else if(receivedList.get(position).getDefStatus() == 1){
				ButtonDrawable.setDrawable(getApplicationContext(), R.drawable.btn_choose_select, myAddressHolder.tv_myadddress_default);
			}
			// Listeners are set again on every bind, replacing those from the row's earlier
			// position.
			myAddressHolder.tv_myaddress_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Intent intent = new Intent(MyManagerAddressActivity.this, EditAddressActivity.class);
					// Sends the row's id, name, phone and address, plus a default flag, under
					// request code 111, which onActivityResult checks.
					intent.putExtra("id", receivedList.get(index).id);
					intent.putExtra("user_name", receivedList.get(index).userName);
					intent.putExtra("user_phone", receivedList.get(index).usertel);
					intent.putExtra("user_address", receivedList.get(index).useraddress+"-");
					// Only defStatus 1 maps to true. For example, 0 or 2 both send false.
					if(receivedList.get(index).getDefStatus() == 1){
						intent.putExtra("default", true);
					}else if(receivedList.get(index).getDefStatus() == 0){
						intent.putExtra("default", false);
					}else{
						intent.putExtra("default", false);
					}
					startActivityForResult(intent, 111);
				}
			});
			myAddressHolder.tv_myaddress_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag();
					// Deletion runs only after the user confirms the two-button dialog. The index
					// is captured as final for use inside the callback.
					Dialogs.showTwoBtnDialog(MyManagerAddressActivity.this, "温馨提示", "确认删除该地址", new Dialogs.DialogClickListener() {
						@Override
						public void confirm() {
							deleteAddress(index);
						}
						@Override
						public void cancel() {}
					});
				}
			});
			myAddressHolder.tv_myadddress_default.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag();
					// A row that is already the default shows a toast and sends no request.
					if(receivedList.get(index).getDefStatus()==1){
						ToastUtil.show(MyManagerAddressActivity.this, "已是默认地址");
					}else{
						Dialogs.showTwoBtnDialog(MyManagerAddressActivity.this, "温馨提示", "确认设为默认地址", new Dialogs.DialogClickListener() {
							@Override
							public void confirm() {
								setDefaultAddress(index);
							}
							@Override
							public void cancel() {}
						});
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Reposts the whole address to the edit endpoint with defStatus "1". On success it updates
		 * the local flags instead of refetching.
		 */
		private void setDefaultAddress(final int index) {
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("id", receivedList.get(index).getId()+"");
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("userName", receivedList.get(index).getUserName());
			params.addBodyParameter("usertel", receivedList.get(index).getUsertel());
			params.addBodyParameter("useraddress", receivedList.get(index).getUseraddress());
			params.addBodyParameter("defStatus", "1");
			String addaddress_url = Config.URL + "UserAddress/edit";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mdialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException error, String message) {
					mdialog.dismiss();
					ToastUtil.show(MyManagerAddressActivity.this, "设为默认地址失败");
					System.out.println(message);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mdialog.dismiss();
					Gson gson=new Gson();
					// The reply is read only for its status field.
					LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
					if(errorBean.status == 200){
						ToastUtil.show(MyManagerAddressActivity.this, "设为默认地址成功");
						// Clears every flag, then sets the chosen one. For example, with three
						// rows where row 0 is the default, choosing row 2 gives flags 0, 0, 1, so
						// exactly one row is marked afterwards.
						if(receivedList.get(index).getDefStatus() == 0){
							for (int i = 0; i < receivedList.size(); i++) {
								receivedList.get(i).setDefStatus(0);
							}
							receivedList.get(index).setDefStatus(1);
							addressAdapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.show(MyManagerAddressActivity.this, "设为默认地址失败");
						System.out.println(responseInfo.result);
					}
				}
			});
			
		}

		/**
		 * Sends only the item's id to the delete endpoint. The list changes only on status 200; a
		 * failure leaves it as it was.
		 */
		protected void deleteAddress(final int index) {
			if(NetUtils.hasNetwork(getApplicationContext())){
				HttpUtils httpUtils=new HttpUtils();
				RequestParams params=new RequestParams();
				// The item itself is captured, not just its index, so the remove below targets
				// this entry.
				final ReceivedAddressBean.AddressItem item = receivedList.get(index);
				params.addBodyParameter("id", receivedList.get(index).getId()+"");
				String addaddress_url = Config.URL + "UserAddress/delete";
				httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, addaddress_url, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						mdialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String message) {
						mdialog.dismiss();
						ToastUtil.show(MyManagerAddressActivity.this, "地址删除失败");
						System.out.println(message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						Gson gson=new Gson();
						LoginErrorBean errorBean = gson.fromJson(responseInfo.result, LoginErrorBean.class);
						if(errorBean.status == 200){
							ToastUtil.show(MyManagerAddressActivity.this, "地址删除成功");
							// The row was captured when the request was sent, so earlier removals do
							// not shift it.
							receivedList.remove(item);
							addressAdapter.notifyDataSetChanged();
							// Deleting the last address switches to the empty message rather than
							// leaving an empty list on screen.
							if(receivedList.size() == 0){
								tv_manageraddress_no.setVisibility(View.VISIBLE);
								lv_manageraddress.setVisibility(View.GONE);
								manageraddress_error.setVisibility(View.GONE);
							}
						}else{
							ToastUtil.show(MyManagerAddressActivity.this, "地址删除失败");
							System.out.println(responseInfo.result);
						}
					}
				});
			}else{
				// Without a network connection no request is sent and the list is left unchanged.
				ToastUtil.show(MyManagerAddressActivity.this, "当前无网络连接，请检查网络");
			}
		}
		
	}
	
	
}
