/*
 * Lists the products of one cashier record, one row each with name, amount, unit price and a
 * notice that shows when the amount is more than the stock. Rows are bound through a cached
 * holder, and the divider under the last row is hidden. The list is used as passed and must not be
 * null, since getCount reads its size.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierProduct;
import com.evnenor.phone.boss.util.StringTransform;

import java.util.List;

public class CashierProductAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference; CashierListAdapter passes a record's orders and builds a new adapter on
	 * each bind.
	 */
	private List<CashierProduct> products;

	public CashierProductAdapter(Context mContext, List<CashierProduct> products) {
		this.products = products;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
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
					R.layout.listview_item_cashier_product, null);

			holder = new ViewHolder();

			holder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tv_product_num = (TextView) convertView
					.findViewById(R.id.tv_product_num);
			holder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.tv_is_have = (TextView) convertView
					.findViewById(R.id.tv_is_have);
			holder.line = convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// INVISIBLE rather than GONE keeps the last row the same height as the others while its
		// divider does not show.
		if (position == products.size() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		CashierProduct product = products.get(position);
		
		holder.tv_product_name.setText("商品名称：" + product.getProductName());
		holder.tv_product_num.setText("X" + product.getProductAmount());
		holder.tv_product_price.setText("单价：" + product.getProductPrice() + "元");
		
		//判断商品是否足够
		if (StringTransform.str2Int(product.getProductAmount()) > StringTransform.str2Int(product.getColorProductStorage())) {
			holder.tv_is_have.setVisibility(View.VISIBLE);
		} else {
			holder.tv_is_have.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_product_name;
		TextView tv_product_num;
		TextView tv_product_price;
		TextView tv_is_have;
		View line;
	}
}
