/*
 * Binds ImageItems to grid cells and draws the item with imageId "-1" as the camera tile. Each
 * check mark shows whether selectList contains the item, so it depends on ImageItem's equals.
 * Tapping a check box only calls opearteSelect on the activity; the adapter changes neither list,
 * so a mark changes only when its cell is bound again.
 */
package com.telrivio.library.mjj.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.ui.ImageGridActivity;

import java.util.List;

/**
 * The picker's grid: the camera tile (imageId "-1"), then the pictures, each with a check box
 * that toggles it through the activity's opearteSelect; single mode shows no check boxes.
 */
public class ImageGridAdapter extends BaseAdapter {
	private ImageGridActivity activity;
	private List<ImageItem> dataList;
	private List<ImageItem> selectList;
	private boolean single;

	public ImageGridAdapter(ImageGridActivity activity, List<ImageItem> dataList, List<ImageItem> selectList, boolean single) {
		this.activity = activity;
		this.dataList = dataList;
		this.selectList = selectList;
		this.single = single;
	}

	@Override
	public int getCount() {
		// A null data list gives no cells.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.mjj_item_image_grid, null);
		}
		final ImageItem item = dataList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
		// Calling equals on the literal also handles a null imageId.
		if ("-1".equals(item.getImageId())) {
			// Cancels any pending picture load on this recycled view, so it can't overwrite the
			// camera tile later.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.mjj_camera_tile);
			// The check box is hidden and gets no new listener for the camera tile.
			check.setVisibility(View.GONE);
			return convertView;
		}
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), image);
		// Single mode hides the check box.
		check.setVisibility(single ? View.GONE : View.VISIBLE);
		// contains goes by ImageItem's equals, not by position.
		check.setSelected(selectList.contains(item));
		// A new listener is set on every bind, so a recycled check box acts on the item now shown.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.opearteSelect(item);
			}
		});
		return convertView;
	}
}
