/*
 * Fills read-only rows for the full reservation list, one Book per row, with a status label,
 * arrival time, customer, phone and stylist. Completed bookings (status 3) also reveal the amount
 * section; these rows carry no buttons or callbacks.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Book;

import java.util.List;

/**
 * 全部
 *
 */
public class BookListAllAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Book> books;

	public BookListAllAdapter(Context context, List<Book> books) {
		this.mInflater = LayoutInflater.from(context);
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_book_list_all, null);
			holder = new ViewHolder();
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.view_01 = convertView.findViewById(R.id.view_01);
			holder.ll_01 = (LinearLayout) convertView.findViewById(R.id.ll_01);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.view_02 = convertView.findViewById(R.id.view_02);
			holder.ll_02 = (LinearLayout) convertView.findViewById(R.id.ll_02);
			holder.tv_monery = (TextView) convertView.findViewById(R.id.tv_monery);
			holder.tv_designer = (TextView) convertView.findViewById(R.id.tv_designer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Book book = books.get(position);

		// All four optional sections are hidden before each bind, because a recycled row may still
		// show them from an earlier completed booking; only case 3 turns any back on.
		holder.view_01.setVisibility(View.GONE);
		holder.ll_01.setVisibility(View.GONE);
		holder.view_02.setVisibility(View.GONE);
		holder.ll_02.setVisibility(View.GONE);
		switch (book.getStatus()) {
		case 0:
		// Codes 0 and 1 share the booked label; codes outside 0 to 6 leave whatever status text
		// the reused row already had.
		case 1:
			holder.tv_status.setText("已预约");
			break;
		case 2:
			holder.tv_status.setText("待收银");
			break;
		case 3:
			holder.tv_status.setText("已完成");
			// For completed bookings view_01, view_02 and ll_02 show while ll_01 and tv_type stay
			// hidden. The amount is the monetary value plus the yuan sign, so 88 shows as 88元.
			holder.view_01.setVisibility(View.VISIBLE);
			holder.ll_01.setVisibility(View.GONE);

			holder.view_02.setVisibility(View.VISIBLE);
			holder.ll_02.setVisibility(View.VISIBLE);
			holder.tv_type.setVisibility(View.GONE);

			holder.tv_monery.setText(book.getMonetary() + "元");
			break;
		case 4:
			holder.tv_status.setText("已过期");
			break;
		case 5:
			holder.tv_status.setText("已取消");
			break;
		case 6:
			holder.tv_status.setText("造型师无效");
			break;
		default:
			break;
		}

		// The arrival time is shown whole, unlike BookListAdapter, which cuts it to hours and
		// minutes.
		holder.tv_time.setText(book.getArriveTime());
		// Nickname first, user name when the nickname is null or empty.
		if (TextUtils.isEmpty(book.getNickName()))
			holder.tv_user.setText(book.getUserName());
		else
			holder.tv_user.setText(book.getNickName());
		holder.tv_phone.setText(book.getMobile());

		holder.tv_designer.setText(book.getDesignerName());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_status;
		TextView tv_time;
		TextView tv_user;
		TextView tv_phone;
		View view_01;
		LinearLayout ll_01;
		TextView tv_type;
		View view_02;
		LinearLayout ll_02;
		TextView tv_monery;
		TextView tv_designer;
	}
}
