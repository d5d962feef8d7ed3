/*
 * Binds each cashier record to a row showing the stylist, an optional customer line, and a service
 * and a product section, with a choose icon for the whole row and one for each section. The
 * record's state decides which sections show: 0 shows both, 1 only services, 2 only products.
 * Service lines and products are drawn by nested lists backed by CashierServiceAdapter and
 * CashierProductAdapter. Icon taps only report the row position to the CashierListAdapterClick
 * callback, and getView only reads the service and product flags, so the icons change only after
 * the data changes and the rows are bound again.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierItemData;

import java.util.ArrayList;
import java.util.List;

public class CashierListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list so getCount returns 0 before the first update; updateToList keeps
	 * the caller's list by reference, so later changes to it show on the next redraw.
	 */
	private List<CashierItemData> itemDatas;
	/**
	 * Receives row positions from all three icon taps, so it must not be null while rows can be
	 * tapped.
	 */
	private CashierListAdapterClick callBack;

	public interface CashierListAdapterClick {
		public void allClick(int pos);

		public void serviceClick(int pos);

		public void productClick(int pos);

	}

	public CashierListAdapter(Context mContext, CashierListAdapterClick callBack) {
		this.mContext = mContext;
		this.itemDatas = new ArrayList<CashierItemData>();
		this.mInflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
	}

	/**
	 * A null list is ignored and the current rows stay; any other list, even an empty one,
	 * replaces the rows and triggers a redraw.
	 */
	public void updateToList(List<CashierItemData> itemDatas) {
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
		// A row is inflated only when there is no recycled view, and the holder kept in the view's
		// tag lets a recycled row skip the child lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_cashier,
					null);

			holder = new ViewHolder();

			holder.iv_head_choose = (ImageView) convertView
					.findViewById(R.id.iv_head_choose);
			holder.tv_designer = (TextView) convertView
					.findViewById(R.id.tv_designer);
			holder.tv_customer = (TextView) convertView
					.findViewById(R.id.tv_customer);
			holder.ll_service = (LinearLayout) convertView
					.findViewById(R.id.ll_service);
			holder.iv_service_choose = (ImageView) convertView
					.findViewById(R.id.iv_service_choose);
			holder.tv_service = (TextView) convertView
					.findViewById(R.id.tv_service);
			holder.lv_service = (ListView) convertView
					.findViewById(R.id.lv_service);
			holder.line = convertView.findViewById(R.id.line);
			holder.ll_product = (LinearLayout) convertView
					.findViewById(R.id.ll_product);
			holder.iv_product_choose = (ImageView) convertView
					.findViewById(R.id.iv_product_choose);
			holder.lv_product = (ListView) convertView
					.findViewById(R.id.lv_product);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CashierItemData itemData = itemDatas.get(position);

		// The head icon is selected only when every section shown for this state is selected: with
		// state 0, a chosen service but unchosen product leaves it default; state 1 follows the
		// service flag alone and state 2 the product flag alone.
		if (itemData.getState() == 0) {
			if (itemData.isService() && itemData.isPriduct()) {
				holder.iv_head_choose
						.setImageResource(R.drawable.btn_choose_selected);
			} else {
				holder.iv_head_choose
						.setImageResource(R.drawable.btn_choose_default);
			}
		} else if (itemData.getState() == 1) {
			if (itemData.isService()) {
				holder.iv_head_choose
						.setImageResource(R.drawable.btn_choose_selected);
			} else {
				holder.iv_head_choose
						.setImageResource(R.drawable.btn_choose_default);
			}
		} else if (itemData.getState() == 2) {
			if (itemData.isPriduct()) {
				holder.iv_head_choose
						.setImageResource(R.drawable.btn_choose_selected);
			} else {
				holder.iv_head_choose
						.setImageResource(R.drawable.btn_choose_default);
			}
		}

		// The section icons mirror their own flags whatever the state, even when the section is
		// hidden.
		if (itemData.isService()) {
			holder.iv_service_choose
					.setImageResource(R.drawable.btn_choose_selected);
		} else {
			holder.iv_service_choose
					.setImageResource(R.drawable.btn_choose_default);
		}

		if (itemData.isPriduct()) {
			holder.iv_product_choose
					.setImageResource(R.drawable.btn_choose_selected);
		} else {
			holder.iv_product_choose
					.setImageResource(R.drawable.btn_choose_default);
		}

		holder.tv_designer.setText("造型师：" + itemData.getDesignerName());

		// The customer name depends on the type: "1" uses the nickname, "2" the user name, and "3"
		// the nickname only when it is not null; a null or other type leaves the name empty.
		String name = "";
		if (itemData.getType() != null) {
			if (itemData.getType().equals("1")) {
				name = itemData.getNickName();
			} else if (itemData.getType().equals("2")) {
				name = itemData.getUserName();
			} else if (itemData.getType().equals("3")) {
				if (itemData.getNickName() != null) {
					name = itemData.getNickName();
				}
			}
		}

		// An empty or null name hides the customer line instead of showing the label with nothing
		// after it.
		if (name != null && !name.equals("")) {
			holder.tv_customer.setVisibility(View.VISIBLE);
			holder.tv_customer.setText("顾客：" + name);
		} else {
			holder.tv_customer.setVisibility(View.GONE);
		}

		// State 0 shows service, divider and product; 1 only the service section; 2 only the
		// product section.
		if (itemData.getState() == 0) {
			holder.ll_service.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.ll_product.setVisibility(View.VISIBLE);
		} else if (itemData.getState() == 1) {
			holder.ll_service.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			holder.ll_product.setVisibility(View.GONE);
		} else if (itemData.getState() == 2) {
			holder.ll_service.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.ll_product.setVisibility(View.VISIBLE);
		}

		// Runs only when the service section is shown: non-empty consumption details get a nested
		// list, otherwise the plain service item text takes its place.
		if (itemData.getState() == 0
				|| itemData.getState() == 1) {
			if (itemData.getConsumptonDetails() != null
					&& itemData.getConsumptonDetails().size() > 0) {

				holder.lv_service.setVisibility(View.VISIBLE);
				holder.tv_service.setVisibility(View.GONE);
				holder.lv_service
						.setAdapter(new CashierServiceAdapter(mContext, itemData
								.getConsumptonDetails()));
			} else {
				holder.lv_service.setVisibility(View.GONE);
				holder.tv_service.setVisibility(View.VISIBLE);
				holder.tv_service.setText(itemData.getServiceItem());
			}
		}
		// Only the states that show the product section bind its nested list, with a new adapter
		// over the record's orders.
		if (itemData.getState() == 0
				|| itemData.getState() == 2) {
			holder.lv_product.setAdapter(new CashierProductAdapter(mContext,
					itemData.getOrders()));
		}

		// The position is stored on every bind so a recycled icon reports the row it now shows,
		// not the one it was inflated for; the listener reads it back through String.valueOf and
		// Integer.valueOf.
		holder.iv_head_choose.setTag(position);
		holder.iv_head_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.allClick(pos);
			}
		});

		holder.iv_service_choose.setTag(position);
		holder.iv_service_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.serviceClick(pos);
			}
		});

		holder.iv_product_choose.setTag(position);
		holder.iv_product_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.productClick(pos);
			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and reused whenever the row is recycled.
	 */
	static class ViewHolder {
		ImageView iv_head_choose;
		TextView tv_designer;
		TextView tv_customer;
		LinearLayout ll_service;
		ImageView iv_service_choose;
		TextView tv_service;
		ListView lv_service;
		View line;
		LinearLayout ll_product;
		ImageView iv_product_choose;
		ListView lv_product;
	}
}
