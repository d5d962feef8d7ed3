/*
 * Shows the pictures picked for one item of an evaluation screen, up to three, stored as file
 * paths in the shared Bimp.BMap list under the index given at construction. The constructor makes
 * sure that list exists, so later calls read it without a null check. Tapping a picture's cancel
 * icon removes its path and refreshes the grid.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.ui.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PingJiaTPAdapter extends BaseAdapter {
	private Context mContext;
	private int position;

	public PingJiaTPAdapter(Context context, int position) {
		this.mContext = context;
		this.position = position;
		if (Bimp.BMap.get(position) == null) {
			ArrayList<String> list = new ArrayList<>();
			Bimp.BMap.put(position, list);
		}
	}

	@Override
	public int getCount() {
		// at most 3 pictures, plus an "add" slot while fewer
		int i = (Bimp.BMap.get(position).size() >= 3) ? 3 : (Bimp.BMap.get(
				position).size() + 1);
		// With 2 pictures the count is 3, the last cell being the add slot; with 3 or more it
		// stays 3 and no add slot appears.
		return i;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.mstore_item_pjtp, null);
		ImageView iv_pjtp_img = (ImageView) view
				.findViewById(R.id.iv_pjtp_img);
		ImageView iv_pjtp_cancel = (ImageView) view
				.findViewById(R.id.iv_pjtp_cancel);
		// The parameter shadows the field, so this.position selects the list and position selects
		// the cell.
		if (position == Bimp.BMap.get(this.position).size()) {
			iv_pjtp_img.setImageResource(R.drawable.icon_mjj_add);
			iv_pjtp_cancel.setVisibility(View.GONE);
			if (position == 3) {
				iv_pjtp_img.setVisibility(View.GONE);
			}
		} else {
			ImageLoader.getInstance().displayImage(
					"file://" + Bimp.BMap.get(this.position).get(position),
					iv_pjtp_img);
			iv_pjtp_cancel.setVisibility(View.VISIBLE);
			iv_pjtp_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing by index shifts the later paths down; notifyDataSetChanged then
					// rebuilds every cell with the new indexes.
					Bimp.BMap.get(PingJiaTPAdapter.this.position)
							.remove(position);
					PingJiaTPAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return view;
	}

}
