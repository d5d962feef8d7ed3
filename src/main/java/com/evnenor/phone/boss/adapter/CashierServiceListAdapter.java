/*
 * Shows service groups as expandable rows: tapping a group's header flips its open flag and
 * redraws, and an open group shows a nested list of its services drawn by
 * CashierServiceChildAdapter. Tapping an unselected service clears the rest of its group, marks
 * it, writes its content and price into the group's summary text and stores a ConsumptonDetails as
 * the group's chosen item; tapping the selected one clears the mark, summary and chosen item.
 * After either change the host is told through the update callback.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierService;
import com.evnenor.phone.boss.entity.CashierServiceItem;
import com.evnenor.phone.boss.entity.ConsumptonDetails;

import java.util.ArrayList;
import java.util.List;

public class CashierServiceListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by reference in updateToList; the click handlers change these items in place, so
	 * the caller's list sees the new flags, summaries and chosen items.
	 */
	private List<CashierServiceItem> itemDatas;
	/**
	 * Called after every service select or deselect, but not on header toggles.
	 */
	private CashierServiceListAdapterCallBack callBack;

	public interface CashierServiceListAdapterCallBack {
		public void update();
	}

	public CashierServiceListAdapter(Context mContext,
			CashierServiceListAdapterCallBack callBack) {
		this.mContext = mContext;
		this.callBack = callBack;
		this.itemDatas = new ArrayList<CashierServiceItem>();
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void updateToList(List<CashierServiceItem> itemDatas) {
		if (itemDatas != null) {
			this.itemDatas = itemDatas;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return itemDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listview_item_cashier_service_list, null);

			holder = new ViewHolder();

			holder.rl_service = (RelativeLayout) convertView
					.findViewById(R.id.rl_service);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_choose = (TextView) convertView
					.findViewById(R.id.tv_choose);
			holder.lv_service = (ListView) convertView
					.findViewById(R.id.lv_service);
			holder.view = convertView.findViewById(R.id.view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CashierServiceItem itemData = itemDatas.get(position);

		holder.tv_name.setText(itemData.getItemName());

		// The summary is the text written by the service click below; null or empty hides it.
		if (itemData.getContent() != null && !itemData.getContent().equals("")) {
			holder.tv_choose.setVisibility(View.VISIBLE);
			holder.tv_choose.setText(itemData.getContent());
		} else {
			holder.tv_choose.setVisibility(View.GONE);
		}

		// The group's flag decides open or closed, and the arrow icon, nested list and divider all
		// follow it.
		if (itemData.isFlag()) {
			holder.iv_icon.setImageResource(R.drawable.cashier_icon_up);

			holder.lv_service.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);

			// A new child adapter is built on each bind of an open group and filled from the
			// group's services.
			CashierServiceChildAdapter mAdapter = new CashierServiceChildAdapter(
					mContext);
			holder.lv_service.setAdapter(mAdapter);
			mAdapter.updateToList(itemData.getServices());

			// The group position is kept on the nested list so the item listener can find the
			// group through parent.getTag().
			holder.lv_service.setTag(position);
			holder.lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int poss, long id) {
					// poss is the index of the tapped service inside its group; pos, read below,
					// is the group's index.
					if (!itemData.getServices().get(poss).isFlag()) {

						// Every flag in the group is cleared before the tapped one is set, so
						// exactly one service ends selected.
						for (int i = 0; i < itemData.getServices().size(); i++) {
							itemData.getServices().get(i).setFlag(false);
						}
						itemData.getServices().get(poss).setFlag(true);

						int pos = Integer
								.valueOf(String.valueOf(parent.getTag()));

						// For a service with content Cut and price 30 the summary becomes "Cut
						// 30元".
						String content = itemDatas.get(pos).getServices()
								.get(poss).getServiceContent()
								+ " "
								+ itemDatas.get(pos).getServices().get(poss)
										.getPrice() + "元";

						itemDatas.get(pos).setContent(content);

						// The redraw comes before the chosen item is set; the details built next
						// hold the group's attribute id and item name plus the service's id,
						// content and price.
						notifyDataSetChanged();

						ConsumptonDetails details = new ConsumptonDetails();
						details.setHairdressingItem(itemDatas.get(pos)
								.getHairdressingItem().getAttrId());
						details.setItemName(itemDatas.get(pos).getItemName());
						details.setServiceId(itemDatas.get(pos).getServices()
								.get(poss).getServiceId());
						details.setServiceContent(itemDatas.get(pos)
								.getServices().get(poss).getServiceContent());
						details.setPrice(itemDatas.get(pos).getServices()
								.get(poss).getPrice());
						itemDatas.get(pos).setChooseItem(details);

						callBack.update();
					} else {
						// Deselecting clears the summary and the chosen item, so the group has no
						// choice until another service is tapped.
						itemData.getServices().get(poss).setFlag(false);

						int pos = Integer
								.valueOf(String.valueOf(parent.getTag()));

						itemDatas.get(pos).setContent("");
						itemDatas.get(pos).setChooseItem(null);

						notifyDataSetChanged();

						callBack.update();
					}
				}
			});
		} else {
			holder.iv_icon.setImageResource(R.drawable.cashier_icon_down);

			holder.lv_service.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		}

		// The tag holds the position so a recycled header toggles the group it now shows.
		holder.rl_service.setTag(position);
		holder.rl_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(String.valueOf(v.getTag()));

				//点击头部时切换展开/收起
				if (itemDatas.get(pos).isFlag()) {
					itemDatas.get(pos).setFlag(false);
				} else {
					itemDatas.get(pos).setFlag(true);
				}

				// The redraw rebuilds the nested list for a group that is now open, or hides it
				// for one now closed.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rl_service;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_choose;
		ListView lv_service;
		View view;
	}
}
