/*
 * Binds stock product rows (BossKunCunBean) that show a picture loaded through Universal Image
 * Loader, the product name, one chosen attribute with its original and purchase price, and three
 * counts. Each bind also changes the beans: it computes jhPrice for every attribute from the
 * product's oneSortType and, if no attribute is chosen yet, stores the first one in nmBean. The
 * list is the caller's own reference, so these changes stay on the caller's objects. Taps on the
 * attribute area and the two action icons send the row position to the KCCallBack passed in at
 * construction.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BossKunCunBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.utils.Arith;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossKuCunAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<BossKunCunBean> bList;
	private KCCallBack mCallBack;
	
	/**
	 * Shared image options: one placeholder is shown while loading and when the URI is empty,
	 * another on failure. Images are cached in memory and on disk, and RGB_565 uses 2 bytes per
	 * pixel instead of 4 to cut memory use. IN_SAMPLE_INT subsamples by whole-number factors while
	 * decoding.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_moren_picture_big)
	.showImageOnLoading(R.drawable.img_moren_picture_big)
	.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	
	public BossKuCunAdapter(Context mContext,List<BossKunCunBean> bList,KCCallBack mCallBack){
		this.mContext = mContext;
		this.bList = bList;
		this.mCallBack = mCallBack;
	}
	
	@Override
	public int getCount() {
		return bList.size();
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
		// The Holder is built once per inflated view and found again through the tag when the view
		// is recycled.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.mstore_item_kuncun, null);
			holder = new Holder();
			holder.iv_item_kc_photo = (ImageView) convertView.findViewById(R.id.iv_item_kc_photo);
			holder.iv_item_daishouhuo_jinhuo = (ImageView) convertView.findViewById(R.id.iv_item_daishouhuo_jinhuo);
			holder.iv_item_daishouhuo_yuding = (ImageView) convertView.findViewById(R.id.iv_item_daishouhuo_yuding);
			holder.tv_item_kc_name = (TextView) convertView.findViewById(R.id.tv_item_kc_name);
			holder.tv_item_kc_color = (TextView) convertView.findViewById(R.id.tv_item_kc_color);
			holder.tv_item_kehuyuding_count = (TextView) convertView.findViewById(R.id.tv_item_kehuyuding_count);
			holder.tv_item_daishouhuo_count = (TextView) convertView.findViewById(R.id.tv_item_daishouhuo_count);
			holder.ll_item_kc_color = (LinearLayout) convertView.findViewById(R.id.ll_item_kc_color);
			holder.tv_item_kc_yuanjia = (TextView) convertView.findViewById(R.id.tv_item_kc_yuanjia);
			holder.tv_item_kc_jinhuojia = (TextView) convertView.findViewById(R.id.tv_item_kc_jinhuojia);
			holder.tv_item_xiancunhuo_count = (TextView) convertView.findViewById(R.id.tv_item_xiancunhuo_count);
			holder.tv_item_kc_attrat = (TextView) convertView.findViewById(R.id.tv_item_kc_attrat);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Positions are written into the tags of the three clickable views on every bind so that a
		// recycled view reports its current row.
		holder.iv_item_daishouhuo_jinhuo.setTag(position);
		holder.ll_item_kc_color.setTag(position);
		holder.iv_item_daishouhuo_yuding.setTag(position);
		// Loading is asynchronous, so the loading placeholder fills the ImageView until the
		// picture arrives or the failure image replaces it.
		ImageLoader.getInstance().displayImage(bList.get(position).listPicture, holder.iv_item_kc_photo, mOptions);
		holder.tv_item_kc_name.setText(bList.get(position).productName);
		List<NewMstoreAttare> nl = bList.get(position).attributeList;
		if(nl != null){
			// Every attribute of the product gets its jhPrice recomputed on each bind, not only
			// the displayed one, so whichever attribute is picked later already holds a current
			// value.
			for(int od = 0;od < nl.size();od++){
				int oneSortType = bList.get(position).oneSortType;
				// When oneSortType is 27, the purchase price is the price scaled by buyDiscount as
				// a percentage; a price of "200" with buyDiscount 80 passes 160.0 to Arith.jisuan.
				if(oneSortType == 27){
					nl.get(od).jhPrice = Arith.jisuan(Arith.stringToDouble(nl.get(od).price) *bList.get(position).buyDiscount/100.0);
				}else if(oneSortType == 31){
					// When oneSortType is 31, the purchase price comes from the attribute's own
					// buyingPrice, and any other type gets the literal "0".
					nl.get(od).jhPrice = Arith.jisuan(Arith.stringToDouble(nl.get(od).buyingPrice));
				}else{
					nl.get(od).jhPrice = "0";
				}
				// Only the exact text "0" escapes this floor; any other value below 0.01, negative
				// values included, is stored as "0.01".
				if(!(nl.get(od).jhPrice.equals("0")) && (Arith.stringToFloat(nl.get(od).jhPrice)) <0.01){
					nl.get(od).jhPrice = "0.01";
				}
			}
		}
		// The first attribute is chosen only when none is set, so a choice already stored in
		// nmBean survives later rebinds.
		if(bList.get(position).nmBean == null && nl != null && nl.size() > 0){
			bList.get(position).nmBean = nl.get(0);
		}
		if(bList.get(position).nmBean != null){
			holder.tv_item_kc_yuanjia.setText("￥"+bList.get(position).nmBean.price);
			holder.tv_item_kc_jinhuojia.setText("￥"+bList.get(position).nmBean.jhPrice);
			holder.tv_item_kc_attrat.setText(bList.get(position).nmBean.attributeName);
			holder.tv_item_kc_color.setText(bList.get(position).nmBean.attributeValue);
			// Negative counts are shown as "0"; otherwise the number itself is shown.
			if(bList.get(position).nmBean.purchaseNum < 0){
				holder.tv_item_kehuyuding_count.setText("0");
			}else{
				holder.tv_item_kehuyuding_count.setText(bList.get(position).nmBean.purchaseNum+"");
			}
			if(bList.get(position).nmBean.stockNum < 0){
				holder.tv_item_daishouhuo_count.setText("0");
			}else{
				holder.tv_item_daishouhuo_count.setText(bList.get(position).nmBean.stockNum+"");
			}
			// productStorage is parsed only for the sign check; a non-negative value is shown as
			// its original string.
			if(Arith.stringToInt(bList.get(position).nmBean.productStorage) <0){
				holder.tv_item_xiancunhuo_count.setText("0");
			}else{
				holder.tv_item_xiancunhuo_count.setText(bList.get(position).nmBean.productStorage);
			}
		}else{
			holder.tv_item_kc_yuanjia.setText("￥0.00");
			holder.tv_item_kc_jinhuojia.setText("￥0.00");
			holder.tv_item_kc_attrat.setText("属性");
			holder.tv_item_kc_color.setText("暂无属性");
			holder.tv_item_kehuyuding_count.setText("0");
			holder.tv_item_daishouhuo_count.setText("0");
			holder.tv_item_xiancunhuo_count.setText("0");
		}
		
		// A bingingStatus of 1 hides the yuding icon, and any other value shows it; both cases are
		// set so that recycled views do not keep the wrong state.
		if(bList.get(position).bingingStatus == 1){
			holder.iv_item_daishouhuo_yuding.setVisibility(View.GONE);
		}else{
			holder.iv_item_daishouhuo_yuding.setVisibility(View.VISIBLE);
		}
		
		holder.ll_item_kc_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ii = (Integer) v.getTag();
				// The color callback also receives the tapped view along with the row position.
				mCallBack.ColorCallBack(ii, v);
			}
		});
		holder.iv_item_daishouhuo_jinhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ii = (Integer) v.getTag();
				mCallBack.JinHuoCallBack(ii);
			}
		});
		holder.iv_item_daishouhuo_yuding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ii = (Integer) v.getTag();
				mCallBack.YuDingCallBack(ii);
			}
		});
		return convertView;
	}

	static class Holder{
		ImageView iv_item_kc_photo;
		ImageView iv_item_daishouhuo_jinhuo;
		ImageView iv_item_daishouhuo_yuding;
		TextView tv_item_kc_name;
		TextView tv_item_kc_color;
		LinearLayout ll_item_kc_color;
		TextView tv_item_kc_yuanjia;
		TextView tv_item_kc_jinhuojia;
		TextView tv_item_kehuyuding_count;
		TextView tv_item_daishouhuo_count;
		TextView tv_item_xiancunhuo_count;
		TextView tv_item_kc_attrat;
	}
	
	/**
	 * Every method receives the position of the tapped row in the list given to the adapter.
	 */
	public interface KCCallBack{
		public void ColorCallBack(int index,View mView);
		public void JinHuoCallBack(int index);
		public void YuDingCallBack(int index);
	}

}
