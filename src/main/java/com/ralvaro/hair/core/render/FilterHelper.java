/*
 * Builds a fixed, ordered catalogue of eleven image filters, each pairing a thumbnail drawable, a
 * name string and a FilterType, and shows it through a list adapter. The adapter's row positions
 * and getFilterType's index address the same list, so a position taken from the adapter maps
 * straight to the filter type to apply. The adapter also tracks one selected position and gives
 * that row's name a different text colour.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper {
	
	@SuppressWarnings("unused")
	private static final String TAG = "FilterHelper";

	/**
	 * Used both to inflate each row layout and to resolve the two name colours, so the adapter
	 * depends on it for every getView call.
	 */
	private Context mContext = null;
	private List<FilterInfo> mFilters = new ArrayList<FilterInfo>();

	public FilterHelper(Context context) {
		mContext = context;
		initFilterInfo();
	}

	/**
	 * The add order here defines adapter positions and getFilterType indexes; index 0 is DEFAULT,
	 * so a new adapter, whose selection starts at 0, highlights the original-image entry.
	 */
	private void initFilterInfo() {
		mFilters.add(new FilterInfo(R.drawable.filter_thumb_origin, R.string.filter_original, FilterType.DEFAULT));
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

	/**
	 * Each call returns a new adapter with its own selection starting at 0, while all adapters
	 * read the same shared filter list.
	 */
	public FilterAdapter getFilterAdapter() {
		return new FilterAdapter();
	}

	/**
	 * Indexes follow the order in initFilterInfo; a value outside 0..10 makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public FilterType getFilterType(int index) {
		FilterInfo fInfo = mFilters.get(index);
		return fInfo.filterType;
	}

	public class FilterAdapter extends BaseAdapter {
		
		/**
		 * Position of the highlighted row; it is not range-checked, so a value outside 0..10
		 * simply leaves every row uncoloured.
		 */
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
		 * notifyDataSetChanged makes the list rebind its visible rows, which both colours the new
		 * row and restores the old one to the plain colour.
		 */
		public void setSelect(int select) {
			this.select = select;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// Only a freshly inflated row stores a holder in its tag; a recycled row already
			// carries the holder set when it was inflated, which is why the code below reads the
			// tag in both cases.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.hair_filter_item, null);
				holder.ivThumb = (ImageView) convertView.findViewById(R.id.filter_thumb);
				holder.tvName = (TextView) convertView.findViewById(R.id.filter_name);
				convertView.setTag(holder);
			}
			
			FilterInfo fInfo = mFilters.get(position);
			ViewHolder tagHolder = (ViewHolder) convertView.getTag();
			tagHolder.ivThumb.setImageResource(fInfo.thumbResId);
			tagHolder.tvName.setText(fInfo.nameResId);

			// The colour is set in both branches because a recycled row keeps whatever colour it
			// had at its previous position.
			if(select == position) {
				//select
				tagHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.top_color));
			} else {
				//no select
				tagHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_333333));
			}

			return convertView;
		}

	}

	/**
	 * Holds the two resource ids and the filter type for one entry; set once in the constructor.
	 */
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

	private static class ViewHolder {
		ImageView ivThumb;
		TextView tvName;
	}
}
