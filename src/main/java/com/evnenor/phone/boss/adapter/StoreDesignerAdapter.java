/*
 * Binds a list of StoreDesigner entries to list rows that show a photo, a name, a level text and a
 * rating. Callers hand in data through updateToList, which swaps the backing list and asks the
 * list view to redraw. getView then reuses row views through a ViewHolder kept in each view's tag,
 * so each id lookup runs only once per inflated row.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.utils.Arith;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StoreDesigner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreDesignerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 before the first updateToList. A null argument to
	 * updateToList keeps the current list.
	 */
	private List<StoreDesigner> storeDesigners = new ArrayList<StoreDesigner>();

	public StoreDesignerAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<StoreDesigner> storeDesigners) {
		if (storeDesigners != null) {
			this.storeDesigners = storeDesigners;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return storeDesigners.size();
	}

	@Override
	public Object getItem(int position) {
		return storeDesigners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_store_designer, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.rb_remark = (RatingBar) convertView
					.findViewById(R.id.rb_remark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StoreDesigner storeDesigner = storeDesigners.get(position);
		// A null or empty photo falls back to a bundled icon. The image is set in both branches
		// because a recycled row would otherwise keep the previous designer's picture.
		if (storeDesigner.getPhoto() != null
				&& !storeDesigner.getPhoto().equals("")) {
			ImageLoader.getInstance().displayImage(storeDesigner.getPhoto(),
					viewHolder.iv_head);
		} else {
			viewHolder.iv_head.setImageResource(R.drawable.icon_pic_fang);
		}
		viewHolder.tv_name.setText(storeDesigner.getName());
		// A level that is the literal text null is treated like a missing one and shown as blank.
		if (TextUtils.isEmpty(storeDesigner.getLevel())
				|| storeDesigner.getLevel().equals("null")) {
			viewHolder.tv_content.setText("");
		} else {
			viewHolder.tv_content.setText(storeDesigner.getLevel());
		}
		// The rating comes from the average remark string, converted to a float by Arith.
		viewHolder.rb_remark.setRating(Arith.stringToFloat(storeDesigner
				.getAvgDesignerRemark()));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
		RatingBar rb_remark;
	}
}
