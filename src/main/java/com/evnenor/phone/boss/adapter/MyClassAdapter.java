/*
 * Feeds a sticky-header grid of videos: each cell shows a picture loaded with Universal Image
 * Loader and a name, and getHeaderId groups cells by the video's group id. A header is bound from
 * the item at the position it is given, showing its sort name and, when that item's show flag is
 * set, a more link. Tapping the link passes that item position to the RecommendAdapterBack
 * callback. updateDate replaces the list and ignores null.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.VideoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyClassAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	/**
	 * Shared by every cell: one placeholder while loading or for an empty address, another image
	 * on failure, memory and disk caching, RGB_565 at 2 bytes per pixel instead of 4 for
	 * ARGB_8888, and an integer sample factor to scale down while decoding.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.img_moren_picture_small)
    .showStubImage(R.drawable.img_moren_picture_small)
    .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
    .cacheInMemory()
    .cacheOnDisc()
    .bitmapConfig(Bitmap.Config.RGB_565)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .build();
	/**
	 * Starts empty so the grid shows nothing before updateDate, which then replaces it by
	 * reference.
	 */
	private List<VideoList> VideoHasIdlist = new ArrayList<VideoList>();
	private LayoutInflater mInflater;
	private RecommendAdapterBack callBack;

	public interface RecommendAdapterBack {
		public void clickMore(int pos);
	}

	public MyClassAdapter(Context mContext, RecommendAdapterBack callBack) {
		this.mInflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
	}

	public void updateDate(List<VideoList> videolist) {
		if (videolist != null) {
			VideoHasIdlist =videolist;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return VideoHasIdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return VideoHasIdlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching lets the cell take its layout params
			// from the grid.
			convertView = mInflater.inflate(R.layout.item_myclass_content,
					parent, false);

			holder = new ViewHolder();

			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_myclass_content);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_myclass_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoList hairPackage = VideoHasIdlist.get(position);

		// A null or empty picture address skips the loader and sets the placeholder directly,
		// which also replaces any picture left in a recycled cell.
		if (hairPackage.getPicFile() != null
				&& !hairPackage.getPicFile().equals("")) {
			ImageLoader.getInstance().displayImage(hairPackage.getPicFile(),
					holder.iv_head,mOptions);
		} else {
			holder.iv_head.setImageResource(R.drawable.img_moren_picture_small);
		}

		holder.tv_name.setText(hairPackage.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
	}

	@Override
	public long getHeaderId(int position) {
		// Neighbouring items with the same group id share one header; group ids 5, 5, 7 give two
		// headers.
		return VideoHasIdlist.get(position).getGroupId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myclass_title,
					parent, false);

			holder = new HeadViewHolder();

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_myclass_title);
			holder.tv_more = (TextView) convertView
					.findViewById(R.id.tv_myclass_title_all);

			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}
		//设置是否显示headview更多的按钮
		if (VideoHasIdlist.get(position).isShow()) {
			holder.tv_more.setVisibility(View.VISIBLE);
		} else {
			holder.tv_more.setVisibility(View.GONE);
		}

		// The tag holds the position of the item the header was bound from, and clickMore receives
		// that item position, not a group index.
		holder.tv_more.setTag(position);
		holder.tv_title.setText(VideoHasIdlist.get(position).getSortName());

		holder.tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickMore(pos);
			}
		});

		return convertView;
	}

	static class HeadViewHolder {
		TextView tv_title;
		TextView tv_more;
	}
}
