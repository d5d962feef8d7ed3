/*
 * Binds a list of StorePriceService entries into service rows that show name, original and
 * discounted price, a selection icon and a count box with add and reduce buttons. Taps on add or
 * reduce are not applied here: they pass the row's current count and position to the
 * BossFWCallBack given at construction. A changed count appears only after the list is replaced
 * through updateList or its objects change and the rows are bound again. Row views are recycled
 * through the Holder kept in each view's tag.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.store.bean.StorePriceService;

import java.util.List;

/**
 * 
 * 服务列表适配器，带加减按钮
 */
public class BossFuwuAdapter extends BaseAdapter{
	private List<StorePriceService> services;
	private Context mContext;
	private BossFWCallBack mCallBack;
	
	public BossFuwuAdapter(Context mContext,List<StorePriceService> services,BossFWCallBack mCallBack){
		this.mContext = mContext;
		this.services = services;
		this.mCallBack = mCallBack;
	}
	
	/**
	 * A null argument is ignored, so the old list stays on screen; otherwise the reference is
	 * swapped and notifyDataSetChanged makes the list rebind every visible row.
	 */
	public void updateList(List<StorePriceService> services){
		if(services != null){
			this.services = services;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// The row count comes straight from the current list, so it follows whichever list
		// updateList last installed.
		return services.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new view is inflated and searched for its children; a recycled view already
		// carries its Holder, which avoids repeated findViewById calls on each bind.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.boss_item_select_fuwu, null);
			holder = new BossFuwuAdapter.Holder();
			holder.tv_boss_sf_name = (TextView) convertView.findViewById(R.id.tv_boss_sf_name);
			holder.tv_boss_sf_orign_price = (TextView) convertView.findViewById(R.id.tv_boss_sf_orign_price);
			holder.tv_boss_sf_fact_price = (TextView) convertView.findViewById(R.id.tv_boss_sf_fact_price);
			holder.tv_boss_sf_reduce = (TextView) convertView.findViewById(R.id.tv_boss_sf_reduce);
			holder.tv_boss_sf__numcolor = (TextView) convertView.findViewById(R.id.tv_boss_sf__numcolor);
			holder.tv_boss_sf__add = (TextView) convertView.findViewById(R.id.tv_boss_sf__add);
			holder.ll_boss_sf_num = (LinearLayout) convertView.findViewById(R.id.ll_boss_sf_num);
			holder.iv_boss_sf_select = (ImageView) convertView.findViewById(R.id.iv_boss_sf_select);
			convertView.setTag(holder);
		}else{
			holder = (BossFuwuAdapter.Holder) convertView.getTag();
		}
		// The position goes into the button tags on every bind because a recycled view may now
		// show another row; the listeners read the tag at tap time instead of a value captured
		// earlier.
		holder.tv_boss_sf__add.setTag(position);
		holder.tv_boss_sf_reduce.setTag(position);
		// Flag 1 shows the selected icon and the count box, and flag 0 shows the normal icon and
		// makes the box INVISIBLE, so it still keeps its space and the row width stays stable.
		if(services.get(position).getFlag() == 1){
			holder.iv_boss_sf_select.setImageResource(R.drawable.btn_choose_selected);
			holder.ll_boss_sf_num.setVisibility(View.VISIBLE);
		}else if(services.get(position).getFlag() == 0){
			holder.iv_boss_sf_select.setImageResource(R.drawable.btn_choose_normal);
			holder.ll_boss_sf_num.setVisibility(View.INVISIBLE);
		}
		
		// The count is turned into a String first, because setText(int) would treat the number as
		// a resource id.
		holder.tv_boss_sf__numcolor.setText(services.get(position).getServicecount()+"");
		holder.tv_boss_sf_name.setText(services.get(position).getServiceContent());
		// Original and discounted prices sit side by side, so a price of 30 and a discount of 25
		// read as "￥30/" followed by "￥25".
		holder.tv_boss_sf_orign_price.setText("￥"+services.get(position).getPrice()+"/");
		holder.tv_boss_sf_fact_price.setText("￥"+services.get(position).getDiscount());
		
		holder.tv_boss_sf__add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is read from the list when the tap happens, so the callback sees the
				// value held at that moment, not the one from binding time.
				int ii = (Integer) v.getTag();
				int num = services.get(ii).getServicecount();
				mCallBack.bwfAddCallBack(num, ii);
			}
		});
		holder.tv_boss_sf_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int ii = (Integer) v.getTag();
				int num = services.get(ii).getServicecount();
				mCallBack.bwfreduceCallBack(num, ii);
			}
		});
		return convertView;
	}

	/**
	 * 	加减按钮 回调接口
	 */
	public interface BossFWCallBack{
		/**
		 * num is the row's count before any change and i is the row's position in the list.
		 */
		public void bwfAddCallBack(int num,int i);
		public void bwfreduceCallBack(int num,int i);
	}
	
	/**
	 * Caches the child views of one inflated row so that rebinding a recycled view skips the
	 * lookups.
	 */
	static class Holder{
		TextView tv_boss_sf_name;
		TextView tv_boss_sf_orign_price;
		TextView tv_boss_sf_fact_price;
		TextView tv_boss_sf_reduce;
		TextView tv_boss_sf__numcolor;
		TextView tv_boss_sf__add;
		ImageView iv_boss_sf_select;
		LinearLayout ll_boss_sf_num;
	}

}
