/*
 * Shows design works as rows with a cover image, a picture count, tags, and like, favorite and
 * share counters. Each counter area is clickable. getView stores the row position in the area's
 * tag, and the area's listener passes that position to the WorksAdapterCallBack given at
 * construction. Data arrives through updateToList, and rows are reused through a ViewHolder kept
 * in each view's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Work;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Empty until the first updateToList call. A null list passed there is ignored.
	 */
	private List<Work> works = new ArrayList<Work>();
	private WorksAdapterCallBack callBack;
	private DisplayImageOptions mOptions;

	public WorksAdapter(Context mContext, WorksAdapterCallBack callBack) {
		mInflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
		// The same placeholder covers loading, an empty URI and failure. EXACTLY scales the
		// decoded image down to the target view size, and RGB_565 uses 2 bytes per pixel, half of
		// ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_moren_picture_small) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_moren_picture_small) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void updateToList(List<Work> works) {
		if (works != null) {
			this.works = works;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Object getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.listview_item_works, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_tag);
			viewHolder.ll_supportNum = (LinearLayout) convertView
					.findViewById(R.id.ll_supportNum);
			viewHolder.tv_supportNum = (TextView) convertView
					.findViewById(R.id.tv_supportNum);
			viewHolder.iv_supportNum = (ImageView) convertView
					.findViewById(R.id.iv_supportNum);
			viewHolder.ll_collectNum = (LinearLayout) convertView
					.findViewById(R.id.ll_collectNum);
			viewHolder.tv_collectNum = (TextView) convertView
					.findViewById(R.id.tv_collectNum);
			viewHolder.ll_shareNum = (LinearLayout) convertView
					.findViewById(R.id.ll_shareNum);
			viewHolder.tv_shareNum = (TextView) convertView
					.findViewById(R.id.tv_shareNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Work work = works.get(position);
		// A missing or empty cover shows the bundled placeholder directly, without going through
		// the loader.
		if (work.getMainImages() != null && !work.getMainImages().equals("")) {
			ImageLoader.getInstance().displayImage(work.getMainImages(),
					viewHolder.iv_head, mOptions);
		} else {
			viewHolder.iv_head
					.setImageResource(R.drawable.img_moren_picture_small);
		}
		// The count is the number of comma-separated entries, so "a.jpg,b.jpg,c.jpg" gives 3. An
		// empty string still yields one element, and trailing empty entries are dropped, so
		// "a.jpg,b.jpg," gives 2. workImages and tags must be non-null here.
		String[] arrs = work.getWorkImages().split(",");
		viewHolder.tv_num.setText("共" + arrs.length + "张");
		// Commas between tags become four spaces, so "modern,simple" shows as "modern    simple".
		viewHolder.tv_tag.setText(work.getTags().replaceAll(",", "    "));
		// Only status 1 shows the highlighted like icon. Any other value shows the dark one.
		if (work.getSupporStatus() == 1) {
			viewHolder.iv_supportNum
					.setImageResource(R.drawable.icon_dianzan_selected);
		} else {
			viewHolder.iv_supportNum
					.setImageResource(R.drawable.icon_dianzan_heise);
		}
		// The counters are ints turned into text. Passing an int to setText would instead be taken
		// as a string resource id.
		viewHolder.tv_supportNum.setText(String.valueOf(work.getSupportNum()));
		viewHolder.tv_collectNum.setText(String.valueOf(work.getCollectNum()));
		viewHolder.tv_shareNum.setText(String.valueOf(work.getShareNum()));

		// 点赞的点击事件
		viewHolder.ll_supportNum.setTag(position);
		// The position tag is refreshed on each bind, so after recycling the listener reports the
		// row now shown and not the one first inflated.
		viewHolder.ll_supportNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Integer tag goes through its string form back to an int, so 4 becomes "4"
				// and then 4.
				int num = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.supportClick(num);
			}
		});

		// 收藏的点击事件
		viewHolder.ll_collectNum.setTag(position);
		viewHolder.ll_collectNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.collectClick(num);
			}
		});

		// 分享的点击事件
		viewHolder.ll_shareNum.setTag(position);
		viewHolder.ll_shareNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.shareClick(num);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_num;
		TextView tv_tag;
		LinearLayout ll_supportNum;
		TextView tv_supportNum;
		ImageView iv_supportNum;
		LinearLayout ll_collectNum;
		TextView tv_collectNum;
		LinearLayout ll_shareNum;
		TextView tv_shareNum;
	}

	/**
	 * 作品点赞、收藏、分享的点击事件传出
	 */
	public interface WorksAdapterCallBack {
		/**
		 * Each method receives the row position of the tapped area, which getItem can turn back
		 * into the Work.
		 */
		public void supportClick(int num); // 点赞的

		public void collectClick(int num); // 收藏

		public void shareClick(int num); // 分享

	}

}
