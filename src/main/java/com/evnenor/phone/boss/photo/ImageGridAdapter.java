/*
 * Adapter for a grid of ImageItem entries: each cell loads the local file through Universal Image
 * Loader and shows a check mark when the item is picked. It reads the list it was given directly,
 * so changes to that list appear after notifyDataSetChanged.
 */
package com.evnenor.phone.boss.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of ImageGridActivity, the picked ones marked.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> items;

	public ImageGridAdapter(Context context, List<ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getItem and getView are never reached for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mjj_item_photo_album, null);
		}
		ImageItem item = items.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), (ImageView) convertView.findViewById(R.id.iv_image));
		ImageView mark = (ImageView) convertView.findViewById(R.id.iv_selected);
		if (item.isSelected()) {
			mark.setImageResource(R.drawable.btn_dialog_choose_selected);
		} else {
			// A recycled cell may still carry an earlier mark, so an unpicked item clears it
			// explicitly.
			mark.setImageDrawable(null);
		}
		return convertView;
	}
}
