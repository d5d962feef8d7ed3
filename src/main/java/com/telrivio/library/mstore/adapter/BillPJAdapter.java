/*
 * Binds a list of order-item beans to review rows. Each row shows the product's photo, name,
 * attribute, price and count, plus a rating bar, a comment box and a grid of images. The rating
 * bar and comment box carry the row position in their tags, and their listeners write the user's
 * input into the bean at that position, which keeps it as views are reused. Image lists come from
 * Bimp.BMap by row position. Grid clicks either open MStoreImageDetailsUI or report to the
 * PJCallBack given at construction.
 */
package com.telrivio.library.mstore.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.telrivio.library.mstore.bean.BillPJBean;
import com.telrivio.library.mstore.ui.Bimp;
import com.telrivio.library.mstore.ui.MStoreImageDetailsUI;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

public class BillPJAdapter extends BaseAdapter {
	private List<BillPJBean> bpList;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so the listeners use the holder they captured rather than
	 * this field.
	 */
	private Holder holder;
	private PJCallBack mCallBack;
	
    //声明用于定位的光标
    private Integer index = -1; 
    
    public BillPJAdapter(Context mContext, PJCallBack mCallBack,
			List<BillPJBean> bpList) {
		super();
		this.mContext = mContext;
		this.mCallBack = mCallBack;
		this.bpList = bpList;
	}
    
    /**
     * A null list is ignored and the current list stays shown.
     */
    public void updateList(List<BillPJBean> pls) {
		if (pls != null) {
			this.bpList = pls;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return bpList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Shared by every row's photo load; RGB_565 takes two bytes a pixel instead of four, and
	 * IN_SAMPLE_INT decodes at an integer subsampling factor.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_moren_picture_big)				//当uri为空时
	.showImageOnLoading(R.drawable.img_moren_picture_big)		//当图片正在加载时
	.showImageOnFail(R.drawable.img_moren_picture_big_shibai)		//当加载图片失败时
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.build();
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mstore_item_bill_pj, null);
			holder = new Holder();
			holder.iv_item_bill_spphoto = (ImageView) convertView.findViewById(R.id.iv_item_bill_spphoto);
			holder.tv_item_bill_spname = (TextView) convertView.findViewById(R.id.tv_item_bill_spname);
			holder.tv_item_bill_spprice = (TextView) convertView.findViewById(R.id.tv_item_bill_spprice);
			holder.tv_item_bill_spcolor = (TextView) convertView.findViewById(R.id.tv_item_bill_spcolor);
			holder.tv_item_bill_spnum = (TextView) convertView.findViewById(R.id.tv_item_bill_spnum);
			
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.rb_billpj_shangpin = (RatingBar) convertView.findViewById(R.id.rb_billpj_shangpin);
			holder.tv_billpj_left_count = (TextView) convertView.findViewById(R.id.tv_billpj_left_count);
			holder.et_billpj = (EditText) convertView.findViewById(R.id.et_billpj);
			holder.ngv_billpj = (NoScrollGridView) convertView.findViewById(R.id.ngv_billpj);
			holder.tv_item_bill_jhprice = (TextView) convertView.findViewById(R.id.tv_item_bill_jhprice);
			holder.et_billpj.setTag(position);
			holder.rb_billpj_shangpin.setTag(position);
			
			holder.et_billpj.setOnTouchListener(new View.OnTouchListener() {  
                @Override  
                public boolean onTouch(View v, MotionEvent event) {  
                    if (event.getAction() == MotionEvent.ACTION_UP) {  
                        //点击EditText控件，获取当前被点击的EditText所在list位置
                        index = (Integer) v.getTag();  
                    }  
                    // Returning false lets the EditText still handle the touch, so focus and
                    // cursor behave as usual.
                    return false;  
                }  
            });  
			// One watcher per inflated view, tied to this view's holder for as long as the view is
			// recycled.
			holder.et_billpj.addTextChangedListener(new MyTextWatcher(holder));
			
			holder.rb_billpj_shangpin.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar arg0, float rating,
						boolean arg2) {
					// the tag follows the row this recycled view currently shows
					int index = (Integer) arg0.getTag();
					arg0.setRating(rating);
					// The float rating is truncated into the int field, so 3.5 stars is stored as
					// 3.
					bpList.get(index).remark = (int)rating;
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// The tags must be updated before the setText and setRating calls below. Those calls
			// fire the watcher and rating listener, which write into the bean at the tag, so with
			// the old tag a recycled view would copy this row's values into the row it showed
			// before.
			holder.et_billpj.setTag(position);
			holder.rb_billpj_shangpin.setTag(position);
		}
		
		holder.tv_tip.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(bpList.get(position).photo, holder.iv_item_bill_spphoto, mOptions);
		holder.tv_item_bill_spname.setText(bpList.get(position).name);
		holder.tv_item_bill_spcolor.setText(bpList.get(position).attributeName + "：" + bpList.get(position).attributeValue);
		holder.tv_item_bill_jhprice.setText("￥：" + bpList.get(position).price);
		holder.tv_item_bill_spnum.setText("x" + bpList.get(position).count);
		holder.et_billpj.setText(bpList.get(position).getAssessment());
		holder.rb_billpj_shangpin.setRating(bpList.get(position).remark);
		holder.ngv_billpj.setAdapter(new PingJiaTPAdapter(mContext, position));
		holder.ngv_billpj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// Cells below the row's image count open the detail screen, and the cell at
				// exactly that count goes to the callback. With two images, cells 0 and 1 open
				// details and cell 2 calls PJTPCallBack(2, position).
				if (index == Bimp.BMap.get(position).size()) {
					mCallBack.PJTPCallBack(Bimp.BMap.get(position).size(),position);
				} else {
					Intent intent = new Intent(mContext, MStoreImageDetailsUI.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", index);
					bundle.putInt("inListview", position);
					bundle.putBoolean("isDelete", true);
					bundle.putSerializable("list", (Serializable) Bimp.BMap.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caps the text at 64 characters and saves each change into the bean at the
	 * EditText's current tag.
	 */
	class MyTextWatcher implements TextWatcher{
		//文本框起始起始位置
		private int editStart; 
		//文本框的结束位置
		private int editEnd;    
	    //临时字符串
		private CharSequence temp;     
	    //字数限制 
	    private final int charMaxNum = 64;     
		private Holder mHolder;
		public MyTextWatcher(Holder holder) {
			this.mHolder = holder;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows 64 minus the current length, e.g. 60 characters gives 4 left; the number goes
			// negative past 64.
			mHolder.tv_billpj_left_count.setText("还能输入" + (charMaxNum - s.length()) + "个字");    
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Kept so afterTextChanged can test its length against the limit.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is written back as an empty assessment, so clearing the box clears the row.
			if (!TextUtils.isEmpty(s.toString())) {
				int index = (Integer) mHolder.et_billpj.getTag();
				editStart = mHolder.et_billpj.getSelectionStart();
				editEnd = mHolder.et_billpj.getSelectionEnd();  
				if (temp.length() > charMaxNum) {
					ToastUtils.showShort(mContext, "你输入的字数已经超过了限制！");
					// Removes from one before the selection start up to the selection end; with
					// the cursor at 65 that is delete(64, 65), the last typed character.
					s.delete(editStart-1, editEnd);
                     int tempSelection = editStart;
					// setText fires this watcher again with the shortened text before the cursor
					// is put back at editStart.
					mHolder.et_billpj.setText(s);   
					mHolder.et_billpj.setSelection(tempSelection);   
				} 
				bpList.get(index).setAssessment(s.toString());
				
			} else {
				bpList.get((Integer) mHolder.et_billpj.getTag()).setAssessment(s.toString());
			}
		}
	}
	
	/**
	 * View lookups cached on each inflated row through setTag, so recycled rows skip findViewById.
	 */
	static class Holder {
		ImageView iv_item_bill_spphoto;
		TextView tv_item_bill_spname;
		TextView tv_item_bill_spprice;
		TextView tv_item_bill_spcolor;
		TextView tv_item_bill_spnum;
		TextView tv_item_bill_jhprice;
		
		TextView tv_tip;
		RatingBar rb_billpj_shangpin;
		TextView tv_billpj_left_count;
		EditText et_billpj;
		NoScrollGridView ngv_billpj;
	}
	
	/**
	 * Receives the row's current image count and the row position when the grid cell at that count
	 * is clicked.
	 */
	public interface PJCallBack {
		void PJTPCallBack(int imageSize, int itemIndex);
	}
}
