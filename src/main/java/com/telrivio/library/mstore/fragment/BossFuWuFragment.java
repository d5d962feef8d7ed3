/*
 * Shows one price category's picture and name above its list of services, and lets the user pick
 * services and set how many of each, keeping the shared selection list Bimp.BKList2 in step. The
 * order of setup matters: onCreateView runs initUI, which reads the arguments and finds the views,
 * then bindEvent, which builds the image options; onActivityCreated then calls updateUI, which
 * needs both. Tapping a row toggles the service's flag between 0 and 1 and removes it from or adds
 * it to BKList2. The adapter's minus and plus callbacks change a service's count and copy the new
 * count into every BKList2 entry with the same service id.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.adapter.BossFuwuAdapter;
import com.telrivio.library.mstore.ui.Bimp;
import com.telrivio.library.store.bean.StorePriceInfo;
import com.telrivio.library.store.bean.StorePriceService;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 商家服务选项卡
 */
public class BossFuWuFragment extends BaseFragment {
	
	private Activity mActivity;
	private View mView;
	private ImageView iv_boss_fw_photo;
	private TextView tv_boss_fw_name;
	private PullToRefreshListView ptrg_base;
	private NetMessageView view_base_netmessage;
	/**
	 * Filled by updateUI from priceInfo and handed to the adapter; the click listener and
	 * callbacks edit these same objects and then refresh the adapter with them.
	 */
	private List<StorePriceService> services;
	private StorePriceInfo priceInfo;
	private BossFuwuAdapter adapter;
	/**
	 * Built in bindEvent, which runs before updateUI, so images are shown with these options and
	 * not with null.
	 */
	private DisplayImageOptions mOptions;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	/**
	 * The info goes into the arguments as a Serializable under "priceInfo", the key initUI reads
	 * back.
	 */
	public static BossFuWuFragment newInstance(StorePriceInfo priceInfo) {
		BossFuWuFragment fragment = new BossFuWuFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("priceInfo", priceInfo);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Runs after onCreateView, so the views and mOptions that updateUI uses already exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.boss_fragment_fuwu, null);
		initUI();
		bindEvent();
		return mView;
	}

	@Override
	protected void initUI() {
		// Null when no arguments were set, and updateUI then shows the network error view instead
		// of the list.
		priceInfo = (StorePriceInfo) (getArguments()!=null?getArguments().getSerializable("priceInfo"):null);
		iv_boss_fw_photo = (ImageView) mView.findViewById(R.id.iv_boss_fw_photo);
		tv_boss_fw_name = (TextView) mView.findViewById(R.id.tv_boss_fw_name);
		ptrg_base = (PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
		// Pull in either direction is off because the whole service list comes from priceInfo and
		// there is nothing to page.
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		view_base_netmessage = (NetMessageView) mView.findViewById(R.id.view_base_netmessage);
		
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// The listener takes list position 1 as the first service, so every lookup uses
				// position-1 as the index into services.
				if(services.get(position-1).getFlag() == 1){
					// Deselecting puts the count back to 1 and removes this object from BKList2.
					services.get(position-1).setFlag(0);
					services.get(position-1).setServicecount(1);
					Bimp.BKList2.remove(services.get(position-1));
					BossFuWuFragment.this.adapter.updateList(services);
				} else if(services.get(position-1).getFlag() == 0){
					services.get(position-1).setFlag(1);
					// The adapter is refreshed before the search below, so the early return still
					// leaves the row showing as selected.
					BossFuWuFragment.this.adapter.updateList(services);
					
					// If BKList2 already holds an entry with this service id, its count goes up by
					// one and nothing is added; for example an entry with count 2 becomes 3.
					for (int i = 0; i < Bimp.BKList2.size(); i++) {
						if(Bimp.BKList2.get(i).getServiceId().equals(services.get(position-1).getServiceId())){
							Bimp.BKList2.get(i).setServicecount(Bimp.BKList2.get(i).getServicecount()+1);
							return;
						}
					}
					// No entry had this id, so the service object itself is added to the shared
					// list.
					Bimp.BKList2.add(services.get(position-1));
					
				}
				
			}
		});
	}

	@Override
	protected void bindEvent() {
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_store_price_default)
		.showImageForEmptyUri(R.drawable.pic_store_price_default)
		.showImageOnFail(R.drawable.pic_store_price_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY).build();
	}
	
	/**
	 * Shows the net error view when priceInfo is null, the empty message when it has no services,
	 * and otherwise the list.
	 */
	private void updateUI(){
		if(priceInfo!=null){
			ImageLoader.getInstance().displayImage(priceInfo.getAttrImage(), iv_boss_fw_photo,mOptions);
			tv_boss_fw_name.setText(priceInfo.getAttrName());
			services =priceInfo.getServiceList();
			if (services!=null&&services.size()>0) {
				view_base_netmessage.setVisibility(View.GONE);
				ptrg_base.setVisibility(View.VISIBLE);
				// Each service takes the category's image, id and name as its parent fields, and
				// its count is set back to 1 every time this runs.
				for (int i = 0; i < services.size(); i++) {
					services.get(i).setPhoto(priceInfo.getAttrImage());
					services.get(i).setParentserviceid(priceInfo.getAttrId());
					services.get(i).setParentservicename(priceInfo.getAttrName());
					services.get(i).setServicecount(1);
					
				}
				// The adapter gets mCallBack so its minus and plus controls report back to this
				// fragment.
				adapter = new BossFuwuAdapter(mActivity, services,mCallBack);
				ptrg_base.setAdapter(adapter);

			} else {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showEmpty(getResources().getString(R.string.msc_zanwuzilei));
			}
		} else {
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
		
	}
	
	/**
	 * Created as a field initializer, so it exists before updateUI passes it to the adapter.
	 */
	BossFuwuAdapter.BossFWCallBack mCallBack = new BossFuwuAdapter.BossFWCallBack() {
		
		@Override
		public void bwfreduceCallBack(int servicecount,int position) {
			
			// The count never drops below 1; at servicecount 1 the test is 0 < 1, so a toast is
			// shown and nothing changes, while at 3 the count becomes 2.
			if(servicecount - 1 < 1){
				ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_goumaifuwubn1));
			} else {
				services.get(position).setServicecount(servicecount - 1);
				adapter.updateList(services);
				
				// Copies the new count to every BKList2 entry with this service id, so the
				// selection keeps the same number the row shows.
				for (int i = 0; i < Bimp.BKList2.size(); i++) {
					if(Bimp.BKList2.get(i).getServiceId().equals(services.get(position).getServiceId())){
						Bimp.BKList2.get(i).setServicecount(services.get(position).getServicecount());
					}
				}
				
			}
			
		}
		
		@Override
		public void bwfAddCallBack(int servicecount,int position) {
			// Adding has no upper limit; 4 becomes 5, and the new count is then copied into
			// BKList2 in the same way.
			services.get(position).setServicecount(servicecount + 1);
			adapter.updateList(services);
			
			for (int i = 0; i < Bimp.BKList2.size(); i++) {
				if(Bimp.BKList2.get(i).getServiceId().equals(services.get(position).getServiceId())){
					Bimp.BKList2.get(i).setServicecount(services.get(position).getServicecount());
				}
			}
			
		}
	};
}
