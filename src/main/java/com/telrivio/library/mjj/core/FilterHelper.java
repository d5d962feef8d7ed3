/*
 * Supplies the filter picker: a fixed list of thumbnail, name and FilterType entries, a
 * BaseAdapter that shows them and highlights the selected row, and a lookup from row position to
 * FilterType. The list is filled once in the constructor. The adapter and getFilterType index the
 * same list, so their positions agree.
 */
package com.telrivio.library.mjj.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.core.bean.FilterType;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper {

	private static final String TAG = "FilterHelper";
	
	private Context mContext = null;
	private List<FilterInfo> mFilters = new ArrayList<FilterInfo>();
	
	public FilterHelper(Context context) {
		mContext = context;
		initFilterInfo();
	}
	
	/**
	 * Entry order sets row positions; DEFAULT is first, matching the adapter's initial selection
	 * of 0. Adding an entry here is enough to show it and map its position.
	 */
	private void initFilterInfo() {
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_origin, R.string.filter_original,FilterType.DEFAULT));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_abao, R.string.filter_abao, FilterType.ABAO));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_toaster, R.string.filter_toaster, FilterType.TOASTER));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_lomo, R.string.filter_lomo, FilterType.LOMO));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_old_paper, R.string.filter_old_paper, FilterType.OLD_PAPER));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_sepia, R.string.filter_sepia, FilterType.SEPIA));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_miss_etikate, R.string.filter_miss_etikate, FilterType.MISS_ETIKATE));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_hdr, R.string.filter_hdr, FilterType.HDR));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_black_frame, R.string.filter_black_frame, FilterType.BLACK_FRAME));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_vignette, R.string.filter_vignette, FilterType.VIGNETTE));
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_grayscale, R.string.filter_grayscale, FilterType.GRAYSCALE));
	}
	
	public FilterAdapter getFilterAdapter() {
		return new FilterAdapter();
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
	 */
	public FilterType getFilterType( int position ){
		return mFilters.get(position).filterType;
	}
	
	private static class FilterInfo {
		int thumbResId = 0;
		int nameResId = 0;
		FilterType filterType;
		public FilterInfo(int thumbResId, int nameResId, FilterType filterType) {
			this.thumbResId = thumbResId;
			this.nameResId = nameResId;
			this.filterType = filterType;
		}
	}
	
	/**
	 * This is an inner, non-static class: it reads mFilters and mContext from its FilterHelper, so
	 * each adapter belongs to the helper that created it.
	 */
	public class FilterAdapter extends BaseAdapter {
		private int select = 0;
		@Override
		public int getCount() {
			return mFilters.size();
		}

		@Override
		public Object getItem(int position) {
			return mFilters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getSelect() {
			return select;
		}
		
		/**
		 * notifyDataSetChanged makes visible rows redraw, so the old and new rows swap text
		 * colours.
		 */
		public void setSelect(int select) {
			this.select = select;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is filled and stored as the tag only when a row is inflated; the tag is
			// then read back for both new and recycled rows, so the object made here is kept only
			// for fresh views.
			ViewHolder holder = new ViewHolder();
			
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.hair_filter_item, null);
				holder.ivThumb = (ImageView) convertView.findViewById(R.id.filter_thumb);
				holder.tvName = (TextView) convertView.findViewById(R.id.filter_name);
				convertView.setTag(holder);
			}
			
			FilterInfo info = mFilters.get(position);
			holder = (ViewHolder) convertView.getTag();
			
			holder.ivThumb.setImageResource(info.thumbResId);
			holder.tvName.setText(info.nameResId);

			// The selected row gets one colour and every other row another; the else branch also
			// resets recycled views that were selected before.
			if (select == position) {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_333333));
			} else {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.search_text));
			}
			
			return convertView;
		}
		
	}
	
	private static class ViewHolder {
		ImageView ivThumb;
		TextView tvName;
	}
}
