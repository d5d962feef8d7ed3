/*
 * Feeds a sticky-header grid of hair packages. Each cell shows a picture loaded through Universal
 * Image Loader, a name, an optional badge and a join button, and the grid groups neighbouring
 * cells by group id under a header. Whether join buttons appear depends on the boss's hairpackage
 * rules. Presses on a join button or a header's more link go back through
 * HairPackManageAdapterBack, with a position read from the view's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.HairPackageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 
 * 发型包管理
 */
public class HairPackManageAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private LayoutInflater mInflater;
	private List<HairPackageInfo> hairPackages;
	private HairPackManageAdapterBack callBack;
	private DisplayImageOptions mOptions;

	public HairPackManageAdapter(Context context, List<HairPackageInfo> hairPackages, HairPackManageAdapterBack callBack) {
		this.mInflater = LayoutInflater.from(context);
		this.callBack = callBack;
		this.hairPackages = hairPackages;

		// One option set is shared by every cell. It shows a small placeholder while loading, for
		// empty addresses and on failure, caches in memory and on disk, uses RGB_565 bitmaps at
		// two bytes per pixel instead of four, and scales exactly to the target view.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small) // resource
																											// or
				// drawable

				.showImageForEmptyUri(R.drawable.img_moren_picture_small) // resource
																			// or
				// drawable

				.showImageOnFail(R.drawable.img_moren_picture_small) // resource or drawable

				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)

				.build();
	}

	@Override
	public int getCount() {
		return hairPackages.size();
	}

	@Override
	public Object getItem(int position) {
		return hairPackages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the grid applies the layout's own
			// size parameters.
			convertView = mInflater.inflate(R.layout.gridview_item_hairpackage_manage, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
			holder.btn_jiaru = (Button) convertView.findViewById(R.id.btn_jiaru);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HairPackageInfo hairPackageInfo = hairPackages.get(position);
		// The loader fills the image view asynchronously, and the same options give the
		// placeholder when the address is empty.
		ImageLoader.getInstance().displayImage(hairPackageInfo.getPicAddress(), holder.iv_image, mOptions);
		holder.tv_name.setText(hairPackageInfo.getName());

		// 1.热门，2.推荐，3.主题，不则为空
		if ("1".equals(hairPackageInfo.getTagType())) {
			holder.iv_mark.setVisibility(View.VISIBLE);
			holder.iv_mark.setImageResource(R.drawable.hair_package_style_type_hot);
		} else if ("2".equals(hairPackageInfo.getTagType())) {
			holder.iv_mark.setVisibility(View.VISIBLE);
			holder.iv_mark.setImageResource(R.drawable.hair_package_style_type_recommend);
		} else if ("3".equals(hairPackageInfo.getTagType())) {
			holder.iv_mark.setVisibility(View.VISIBLE);
			holder.iv_mark.setImageResource(R.drawable.hair_package_style_type_theme);
		} else
			holder.iv_mark.setVisibility(View.GONE);

		// A rules value of 0 hides the join button in every cell; any other value shows it.
		if (ApplicationEx.getInstance().getBossInfo().getHairpackageRules() == 0)
			holder.btn_jiaru.setVisibility(View.GONE);
		else {
			// Only the exact string "0" counts as not joined; "1", null or anything else gets the
			// joined background.
			holder.btn_jiaru.setVisibility(View.VISIBLE);
			// 0:未加入，1：已加入
			if ("0".equals(hairPackageInfo.getSelectStatus()))
				holder.btn_jiaru.setBackgroundResource(R.drawable.btn_movie_tjlb);
			else
				holder.btn_jiaru.setBackgroundResource(R.drawable.btn_movie_ytjlb);
			// The tag is rewritten on every bind, so a recycled button reports the cell it now
			// shows.
			holder.btn_jiaru.setTag(position);
			holder.btn_jiaru.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(String.valueOf(v.getTag()));
					callBack.clickAdd(position);
				}
			});

		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		ImageView iv_mark;
		Button btn_jiaru;
	}

	public interface HairPackManageAdapterBack {
		public void clickAdd(int position);

		public void clickMore(int position);
	}

	/**
	 * The grid starts a new header wherever this id differs between neighbouring items, so the
	 * items of one group need to sit together in the list.
	 */
	@Override
	public long getHeaderId(int position) {
		return hairPackages.get(position).getGroupId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item_hairpackage_manage_head, parent, false);
			holder = new HeadViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}

		// Group 0 still gets a header, but with both its title and more link hidden, so nothing
		// shows in it.
		if (hairPackages.get(position).getGroupId() == 0) {
			holder.tv_more.setVisibility(View.GONE);
			holder.tv_title.setVisibility(View.GONE);
		} else {

			// More appears only for groups holding over three packages: a count of 4 shows it, and
			// 3 hides it.
			if (hairPackages.get(position).getPacketCount() > 3)
				holder.tv_more.setVisibility(View.VISIBLE);
			else
				holder.tv_more.setVisibility(View.GONE);
			holder.tv_title.setVisibility(View.VISIBLE);
			// Carries the position of the item this header was built for, which clickMore then
			// receives.
			holder.tv_more.setTag(position);
			holder.tv_title.setText(hairPackages.get(position).getSortName());
			holder.tv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(String.valueOf(v.getTag()));
					callBack.clickMore(position);
				}
			});
		}

		return convertView;
	}

	static class HeadViewHolder {
		TextView tv_title;
		TextView tv_more;
	}
}
