/*
 * Builds a filter panel: each row names one NewMstoreAttare attribute and lays out its values in a
 * grid drawn by NewMstoreShaiXuanAdapter. The map passed in is shared with the caller and holds
 * the chosen value id for each attribute id. getList reads the map to mark values that are already
 * chosen, and a tap in a grid writes into it. Values arrive as two comma-separated strings, ids
 * and names, that must split into the same count.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.mstore.bean.TextBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewMstoreShaiAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewMstoreAttare> nmList;
	/**
	 * Owned by the caller; keys are attributeId and values are the chosen secondSortId.
	 */
	private Map<String, String> map;

	public NewMstoreShaiAdapter(Context mContext,
			List<NewMstoreAttare> mList,Map<String, String> mMap) {
		this.mContext = mContext;
		this.nmList = mList;
		this.map = mMap;
	}

	@Override
	public int getCount() {
		return nmList.size();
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
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.new_mstore_shaixuan_more, null);
			holder = new Holder();
			holder.tv_shaixuan = (TextView) convertView
					.findViewById(R.id.tv_shaixuan);
			holder.nsgv_shaixuan = (NoScrollGridView) convertView
					.findViewById(R.id.nsgv_shaixuan);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_shaixuan.setText(nmList.get(position).attributeName);
		String attributeValueId = nmList.get(position).attributeValueId;
		String attributeValue = nmList.get(position).attributeValue;
		// Clears the grid first, so a recycled row whose attribute has no usable values does not
		// keep the previous attribute's values and click handling.
		holder.nsgv_shaixuan.setAdapter(null);
		holder.nsgv_shaixuan.setOnItemClickListener(null);
		if (!TextUtils.isEmpty(attributeValue)
				&&!TextUtils.isEmpty(attributeValueId)) {
			String[] lId = attributeValueId.split(",");
			String[] lName = attributeValue.split(",");
			// For example, ids "3,5" with names "Red,Blue" give two TextBeans; ids "3,5" with
			// names "Red" give null, and the grid stays empty.
			final List<TextBean> textList = getList(lId,lName);
			if (textList != null && textList.size() > 0) {
				final NewMstoreShaiXuanAdapter adapter = new NewMstoreShaiXuanAdapter(mContext, textList);
				holder.nsgv_shaixuan.setAdapter(adapter);
				holder.nsgv_shaixuan
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position3, long id) {
								// single choice within one attribute
								for (int i = 0; i < textList.size(); i++) {
									textList.get(i).flag = 0;
								}
								textList.get(position3).flag = 1;
								// Overwrites any earlier choice for this attribute, so the map
								// keeps one value per attribute; position is the outer row index,
								// captured as final.
								map.put(nmList.get(position).attributeId,
										textList.get(position3).secondSortId);
								adapter.notifyDataSetChanged();
							}
						});
			}
		}
		return convertView;
	}

	class Holder {
		private TextView tv_shaixuan;
		private NoScrollGridView nsgv_shaixuan;
	}

	/**
	 * Pairs ids with names by index and returns null when either array is null or the lengths
	 * differ.
	 */
	private List<TextBean> getList(String[] lId, String[] lName) {
		List<TextBean> tbl = null;
		if (lId != null && lName != null
				&&lId.length==lName.length) {
			tbl = new ArrayList<>();
			for (int i = 0; i < lId.length; i++) {
				tbl.add(new TextBean(lId[i], lName[i], 0));
			}
			// mark values that are already selected
			for (int i = 0; i < tbl.size(); i++) {
				// A value is marked when any entry in the map, from any attribute, holds its id:
				// with the map {"a1":"5"}, the TextBean with id "5" gets flag 1.
				if (map.size() > 0) {
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String,String> entry = iterator.next();
						String value = entry.getValue();
						if (value.equals(tbl.get(i).secondSortId)) {
							tbl.get(i).flag = 1;
							break;
						}
					}
				}else {
					tbl.get(i).flag = 0;
				}
			}
		}
		return tbl;
	}

}
