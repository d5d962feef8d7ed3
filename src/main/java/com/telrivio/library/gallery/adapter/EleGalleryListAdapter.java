/*
 * ListView adapter that shows one picture per EleGalleryCollectItem, with a collect icon on top of
 * it. Rows reuse their views through a Holder kept in the view tag. Pictures load through
 * Universal Image Loader with placeholders and caching. A tap on the collect icon only reports the
 * position and current status to EleGalleryCallBack; the caller changes the data and hands the new
 * list to updateList.
 */
package com.telrivio.library.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.gallery.bean.EleGalleryCollectItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EleGalleryListAdapter extends BaseAdapter{
	private Context mContext;
	private EleGalleryCallBack mCallBack;
	private List<EleGalleryCollectItem> mList;
	/**
	 * One placeholder serves loading, empty-URI and failure states, so a row never shows a blank
	 * image.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_moren_ega_big) // 正在加载图片的显示
	.showImageForEmptyUri(R.drawable.img_moren_ega_big)  // 当URL为空的时候显示
	.showImageOnFail(R.drawable.img_moren_ega_big)  // 加载图片失败时显示
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	public EleGalleryListAdapter(Context context,
			List<EleGalleryCollectItem> list,EleGalleryCallBack callBack) {
		this.mContext = context;
		this.mList = list;
		this.mCallBack = callBack;
	}

	public void updateList(List<EleGalleryCollectItem> list) {
		// A null list is ignored and the previous data stays on screen.
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, because its size is read directly
		// here.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		// Views are inflated and looked up only for new rows; recycled rows take the Holder back
		// from their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ega_elegallerylist_item,
					 null);
			holder = new Holder();
			holder.iv_egall_pic = (ImageView)convertView.findViewById(R.id.iv_egall_pic);
			holder.iv_egall_collect = (ImageView)convertView.findViewById(R.id.iv_egall_collect);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// An empty address sets the placeholder directly, which also replaces any picture left in
		// a recycled row.
		if (!TextUtils.isEmpty(mList.get(position).address)) {
			//联网加载图片
			ImageLoader.getInstance()
			.displayImage(mList.get(position).address, holder.iv_egall_pic,options);
		}else{
			holder.iv_egall_pic.setImageResource(R.drawable.img_moren_ega_big);
		}
		
		// Only the exact string "1" counts as collected; null or any other value shows the
		// not-collected icon.
		if ("1".equals(mList.get(position).collectStatus)) {
			holder.iv_egall_collect.setImageResource(R.drawable.btn_shoucang_yes);
		}else{
			holder.iv_egall_collect.setImageResource(R.drawable.btn_shoucang_no);
		}
		
		// The listener is set on every bind so that a recycled row reports its current position,
		// not the one it was first created for.
		holder.iv_egall_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.collectFocus(position, mList.get(position).collectStatus);
			}
		});
		return convertView;
	}
	static class Holder{
		ImageView iv_egall_pic ;
		ImageView iv_egall_collect;
	}
	public interface EleGalleryCallBack{
		void collectFocus(int position, String collectStatus);
	}
}
