/*
 * Lists designer levels by attrName. Rows whose position is in openItems show an edit and delete
 * menu. The caller opens and closes rows through openItem and closeItem. The buttons pass the row
 * position, not the level, to the callback.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 造型师级别列表。点开的一行露出修改、删除两个按钮，按钮把该行位置交给回调。
 */
public class DesignerLevelManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DesignerLevel> levels = new ArrayList<DesignerLevel>();
	/**
	 * Positions whose menu is shown; several rows can be open at once, and opening an open row
	 * again changes nothing.
	 */
	private Set<Integer> openItems = new HashSet<Integer>();
	private DesignerLevelManageAdapterCallBack callBack;

	public DesignerLevelManageAdapter(Context mContext, DesignerLevelManageAdapterCallBack callBack) {
		mInflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
	}

	/** A new list closes every row, since positions may now name other levels. */
	public void updateToList(List<DesignerLevel> levels) {
		if (levels != null) {
			this.levels = levels;
			openItems.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Boxes the position and checks the set; getView calls this for each row it binds.
	 */
	public boolean isOpen(int position) {
		return openItems.contains(position);
	}

	/**
	 * Every change redraws the list, so the menu appears right away.
	 */
	public void openItem(int position) {
		openItems.add(position);
		notifyDataSetChanged();
	}

	/**
	 * Set has no remove(int), so the position is boxed and removed as a value, not as an index.
	 */
	public void closeItem(int position) {
		openItems.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.staff_item_designer_level, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(levels.get(position).attrName);
		// Set on every bind, so a recycled view never keeps the menu state of another row.
		convertView.findViewById(R.id.ll_menu).setVisibility(isOpen(position) ? View.VISIBLE : View.GONE);
		Button btnEdit = (Button) convertView.findViewById(R.id.btn_edit);
		Button btnDel = (Button) convertView.findViewById(R.id.btn_del);
		// Both listeners are replaced on each bind so that they capture this row's position; the
		// caller looks up the level with getItem.
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.edit(position);
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.del(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the screen that owns the list; both methods get the row position.
	 */
	public interface DesignerLevelManageAdapterCallBack {
		void edit(int position);

		void del(int position);
	}
}
