/*
 * Binds a list of DynamicDesigners to item_dynamicdetails rows showing an avatar, a name, a branch
 * label, up to three photos and an optional message block. Each row view is inflated once and then
 * recycled, with its child views cached in a DyDesignerHolder stored as the view's tag. Taps on
 * the branch label and on each photo are passed, with the row position, to the callback the owner
 * supplied, and the owner decides what follows. updateDate swaps in a whole new list and redraws.
 */
package com.evnenor.phone.boss.woxingall;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DynamicDesignerAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this empty list with the caller's list reference, so getCount and
	 * getView read the caller's list directly.
	 */
	private List<DynamicDesigners> mList = new ArrayList<DynamicDesigners>();
	private Context mContext;
	private DynamicDesignerAdapterCallBack mCallBack;// 回调接口
	/**
	 * DynamicDesignerAdapter的回调
	 */
	public interface DynamicDesignerAdapterCallBack {
		void bookClick(int position);//点击预约
		void talkClick(int position);
		void goClick(int position);
		void image1Click(int position);
		void image2Click(int position);
		void image3Click(int position);
		void branchClick(int position);
	}
	/**
	 * callBack must be non-null once rows can be tapped, because the click listeners call it
	 * without a check.
	 */
	public DynamicDesignerAdapter(Context context,List<DynamicDesigners> mDatas,DynamicDesignerAdapterCallBack callBack) {
		mContext = context;
		mList = mDatas;
		mCallBack = callBack;
	}
	
	/**
	 * A null list is ignored and the current rows stay as they are.
	 */
	public void updateDate(List<DynamicDesigners> mlist){
			if(mlist != null){
				mList = mlist;
				this.notifyDataSetChanged();
			}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	
	/**
	 * Uses the same small placeholder for loading and for an empty URL, and a separate drawable on
	 * failure. Results are cached in memory and on disk, and pixels are decoded as RGB_565.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_moren_picture_small)
	.showImageOnLoading(R.drawable.img_moren_picture_small)
	.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DyDesignerHolder mHolder;
		// Rows are inflated and looked up only when no recycled view is supplied; otherwise the
		// cached holder is reused.
		if (contentView == null) {
			contentView = View.inflate(mContext,
					R.layout.item_dynamicdetails, null);
			mHolder = new DyDesignerHolder();
			mHolder.iv_dynamicdetails_photo = (RoundedImageView) contentView.findViewById(R.id.iv_dynamicdetails_photo);
			mHolder.tv_dynamicdetails_name = (TextView) contentView.findViewById(R.id.tv_dynamicdetails_name);
			mHolder.tv_dynamicdetails_store = (TextView) contentView.findViewById(R.id.tv_dynamicdetails_store);
			mHolder.tv_dynamicsetails_isdesi = (TextView) contentView.findViewById(R.id.tv_dynamicsetails_isdesi);
			mHolder.tv_dynamicdetails_time = (TextView) contentView.findViewById(R.id.tv_dynamicdetails_time);
			mHolder.sciv_dynamicdetails1 = (SquareCenterImageView) contentView.findViewById(R.id.sciv_dynamicdetails1);
			mHolder.sciv_dynamicdetails2 = (SquareCenterImageView) contentView.findViewById(R.id.sciv_dynamicdetails2);
			mHolder.sciv_dynamicdetails3 = (SquareCenterImageView) contentView.findViewById(R.id.sciv_dynamicdetails3);
			mHolder.tv_dynamicdetails_chat = (TextView) contentView.findViewById(R.id.tv_dynamicdetails_chat);
			mHolder.ll_dynamicdetail_chat = (LinearLayout) contentView.findViewById(R.id.ll_dynamicdetail_chat);
			contentView.setTag(mHolder);
		} else {
			mHolder = (DyDesignerHolder) contentView.getTag();
		}

		// Both branches set the avatar, so a recycled row never keeps the previous row's picture.
		if(!TextUtils.isEmpty(mList.get(position).getDesignerPhoto())){
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerPhoto(), mHolder.iv_dynamicdetails_photo, mOptions);
		}else{
			mHolder.iv_dynamicdetails_photo.setImageResource(R.drawable.icon_pic_fang);
		}
		mHolder.tv_dynamicdetails_name.setText(mList.get(position).getDesignerName());
		mHolder.tv_dynamicdetails_store.setText(mList.get(position).getBranchName());
		// Each photo slot sets its visibility both ways, because a recycled row may carry the
		// previous row's state. A row whose photo1 and photo3 are set but photo2 is empty shows
		// only slots 1 and 3.
		if(!TextUtils.isEmpty(mList.get(position).getDesignerModelingPhoto1())){
			mHolder.sciv_dynamicdetails1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerModelingPhoto1(), mHolder.sciv_dynamicdetails1, mOptions);
		}else{
			mHolder.sciv_dynamicdetails1.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mList.get(position).getDesignerModelingPhoto2())){
			mHolder.sciv_dynamicdetails2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerModelingPhoto2(), mHolder.sciv_dynamicdetails2, mOptions);
		}else{
			mHolder.sciv_dynamicdetails2.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mList.get(position).getDesignerModelingPhoto3())){
			mHolder.sciv_dynamicdetails3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mList.get(position).getDesignerModelingPhoto3(), mHolder.sciv_dynamicdetails3, mOptions);
		}else{
			mHolder.sciv_dynamicdetails3.setVisibility(View.GONE);
		}
		// The whole message block is hidden when there is no text, not just the text view.
		if(TextUtils.isEmpty(mList.get(position).getDesignerMassage())){
			mHolder.ll_dynamicdetail_chat.setVisibility(View.GONE);
		}else{
			mHolder.ll_dynamicdetail_chat.setVisibility(View.VISIBLE);
			mHolder.tv_dynamicdetails_chat.setText(mList.get(position).getDesignerMassage());
		}
		// New listeners are attached on every bind so each one captures this call's position; a
		// recycled row would otherwise report the position it had before.
		mHolder.tv_dynamicdetails_store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.branchClick(position);
			}
		});
		mHolder.sciv_dynamicdetails1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.image1Click(position);
			}
		});
		mHolder.sciv_dynamicdetails2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.image2Click(position);
			}
		});
		mHolder.sciv_dynamicdetails3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.image3Click(position);
			}
		});
		return contentView;
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	public class DyDesignerHolder{
		RoundedImageView iv_dynamicdetails_photo;
		TextView tv_dynamicdetails_name;
		TextView tv_dynamicdetails_store;
		TextView tv_dynamicsetails_isdesi;
		TextView tv_dynamicdetails_time;
		SquareCenterImageView sciv_dynamicdetails1;
		SquareCenterImageView sciv_dynamicdetails2;
		SquareCenterImageView sciv_dynamicdetails3;
		TextView tv_dynamicdetails_chat;
		LinearLayout ll_dynamicdetail_chat;
	}

}
