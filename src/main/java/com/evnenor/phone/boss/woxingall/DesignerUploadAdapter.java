/*
 * Adapter for the upload grid: each item shows either a local picture with a delete button or an
 * add button. Taps on those buttons are passed with the item's position to a callback supplied by
 * the screen. The list object is shared with the caller and replaced through updateAdapter, which
 * redraws the grid.
 */
package com.evnenor.phone.boss.woxingall;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/** 设计师上传的adapter **/
public class DesignerUploadAdapter extends BaseAdapter {

	private Context mContext;
	private DUAdapterCallback mCallBack;
	// 传入的数组集合
	private List<DesignerUploadBean> mList = new ArrayList<DesignerUploadBean>();

	public DesignerUploadAdapter(Context context, List<DesignerUploadBean> mDatas, DUAdapterCallback callBack) {
		this.mContext = context;
		this.mList = mDatas;
		this.mCallBack=callBack;
	}

	/**
	 * A null list is ignored and the current one kept.
	 */
	public void updateAdapter(List<DesignerUploadBean> list) {
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Item lookups are not supported: getItem returns null and getItemId returns 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DUAHolder holder = null;

		// Options are built on each call: a placeholder while loading or for an empty URI, a
		// separate image on failure, memory and disk caching, and RGB_565 decoding, which uses
		// half the memory per pixel of ARGB_8888.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_designetupload,
					null);
			holder = new DUAHolder();
			holder.iv_item_designerupload = (ImageView) convertView
					.findViewById(R.id.iv_item_designerupload);
			holder.iv_item_designerupload_add = (ImageView) convertView
					.findViewById(R.id.iv_item_designerupload_add);
			holder.iv_item_designerupload_delete = (ImageView) convertView
					.findViewById(R.id.iv_item_designerupload_delete);
			convertView.setTag(holder);
		} else {
			holder = (DUAHolder) convertView.getTag();
		}

		// flag 为 1 的项显示图片，否则显示添加按钮
		if (!TextUtils.isEmpty(mList.get(position).getPath())
				&& mList.get(position).getFlag() == 1) {
			ImageLoader.getInstance().displayImage(
					"file://" + mList.get(position).getPath(),
					holder.iv_item_designerupload, mOptions);
			holder.iv_item_designerupload.setVisibility(View.VISIBLE);
			holder.iv_item_designerupload_add.setVisibility(View.GONE);
			holder.iv_item_designerupload_delete.setVisibility(View.VISIBLE);
		} else {
			holder.iv_item_designerupload.setVisibility(View.GONE);
			holder.iv_item_designerupload_add.setVisibility(View.VISIBLE);
			holder.iv_item_designerupload_delete.setVisibility(View.GONE);
		}

		// Listeners are set on every call, not only on creation, so a recycled row reports its
		// current position.
		holder.iv_item_designerupload_delete
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						mCallBack.deleteClick(position);

					}
				});
		holder.iv_item_designerupload_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mCallBack.addClick(position);

			}
		});
		return convertView;
	}

	public class DUAHolder {
		ImageView iv_item_designerupload;
		ImageView iv_item_designerupload_add;
		ImageView iv_item_designerupload_delete;
	}

	public interface DUAdapterCallback {
		public void deleteClick(int position);
		public void addClick(int position);
	}

}
