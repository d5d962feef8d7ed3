/*
 * Binds reservation records into list rows, reusing each row's child views through ViewHolder and
 * filling them from one Book. The status code picks the status label and, while isShow is true,
 * which action buttons show and what the first one says. Presses come back to the owner through
 * BookListAdapterCallBack, with the row position kept in each button's tag.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Book;
import com.evnenor.phone.boss.entity.ConsumptonDetails;
import com.evnenor.phone.boss.util.ChangeTextColor;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Book> books;
	private BookListAdapterCallBack callBack;
	private Context mContext;
	// 是否显示按钮
	private boolean isShow = false;

	public BookListAdapter(Context context, List<Book> books, BookListAdapterCallBack callBack) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.books = books;
		this.callBack = callBack;

	}

	/**
	 * Only stored here; rows pick it up the next time getView runs, so the caller refreshes the
	 * list after changing it.
	 */
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_book_list, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.btn01 = (Button) convertView.findViewById(R.id.btn01);
			holder.btn02 = (Button) convertView.findViewById(R.id.btn02);
			holder.tv_nullity = (TextView) convertView.findViewById(R.id.tv_nullity);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_designerName = (TextView) convertView.findViewById(R.id.tv_designerName);
			holder.tv_serviceItem = (TextView) convertView.findViewById(R.id.tv_serviceItem);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Book book = books.get(position);
		// With no number the label shows bare, without the colon or a value.
		if (TextUtils.isEmpty(book.getReservationNumber())) {
			holder.tv_num.setText("预约号码");
		} else
			holder.tv_num.setText("预约号码：" + book.getReservationNumber());

		// The tags carry the position so each listener reports the row this view shows at click
		// time, even after the view is reused.
		holder.btn01.setTag(position);
		holder.btn02.setTag(position);

		// Buttons show only with isShow set and status 0 or 1. Status 0 titles the first button
		// "call again" and status 1 "call number"; any other status hides both.
		if (isShow) {
			switch (book.getStatus()) {
			case 0:
				holder.btn01.setVisibility(View.VISIBLE);
				holder.btn02.setVisibility(View.VISIBLE);
				holder.tv_nullity.setVisibility(View.GONE);
				holder.btn01.setText("再次叫号");
				break;
			case 1:
				holder.btn01.setVisibility(View.VISIBLE);
				holder.btn02.setVisibility(View.VISIBLE);
				holder.btn01.setText("叫号");
				break;
			default:
				holder.btn01.setVisibility(View.GONE);
				holder.btn02.setVisibility(View.GONE);
			}
		} else {
			holder.btn01.setVisibility(View.GONE);
			holder.btn02.setVisibility(View.GONE);
		}

		// Labels are: 0 and 1 booked, 2 awaiting checkout, 3 completed, 4 expired, 5 cancelled, 6
		// stylist invalid with the extra notice shown. Codes outside 0 to 6 keep the reused row's
		// previous label.
		switch (book.getStatus()) {
		case 0:
			holder.tv_nullity.setVisibility(View.GONE);
			holder.tv_state.setText("已预约");
			break;
		case 1:
			holder.tv_nullity.setVisibility(View.GONE);
			holder.tv_state.setText("已预约");
			break;
		case 2:
			holder.tv_nullity.setVisibility(View.GONE);
			holder.tv_state.setText("待收银");
			break;
		case 3:
			holder.tv_nullity.setVisibility(View.GONE);
			holder.tv_state.setText("已完成");
			break;
		case 4:
			holder.tv_nullity.setVisibility(View.GONE);
			holder.tv_state.setText("已过期");
			break;
		case 5:
			holder.tv_nullity.setVisibility(View.GONE);
			holder.tv_state.setText("已取消");
			break;
		case 6:
			holder.tv_nullity.setVisibility(View.VISIBLE);
			String info = "（通知顾客）";
			// Green goes on the range 1 to 5 of the six-character notice, which lies inside its
			// full-width parentheses.
			CharSequence spannableString = ChangeTextColor.textInfo(info, mContext.getResources().getColor(R.color.green_text), 1, 5);
			holder.tv_nullity.setText(spannableString);
			holder.tv_state.setText("造型师无效");
			break;
		default:
			break;
		}

		holder.btn01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(String.valueOf(v.getTag()));
				callBack.clickBtnSure(position);
			}
		});
		holder.btn02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(String.valueOf(v.getTag()));
				callBack.clickBtnAgain(position);
			}
		});

		// Nickname first, user name when the nickname is null or empty.
		if (TextUtils.isEmpty(book.getNickName()))
			holder.tv_userName.setText(book.getUserName());
		else
			holder.tv_userName.setText(book.getNickName());
		holder.tv_phone.setText(book.getMobile());

		if (book.getSelectionType() == 1) {
			String name = book.getDesignerName() + "(系统分配)";
			// The range covers the inner four characters of the six-character suffix: a
			// two-character name gives length 8 and range 3 to 7.
			CharSequence ss = ChangeTextColor.textInfo(name, mContext.getResources().getColor(R.color.green_text), name.length() - 5, name.length() - 1);
			holder.tv_designerName.setText(ss);
		} else {
			holder.tv_designerName.setText(book.getDesignerName());
		}

		// Itemised details win; the plain service item shows only when that list is null or empty.
		if (book.getConsumptonDetails() != null && book.getConsumptonDetails().size() > 0) {
			String detail = getConsumptonDetail(book.getConsumptonDetails());
			holder.tv_serviceItem.setText(detail);
		} else
			holder.tv_serviceItem.setText(book.getServiceItem());
		if (book.getArriveTime() != null && !book.getArriveTime().equals("")) {
			// Keeps characters 11 to 15, the HH:mm part of a value shaped like yyyy-MM-dd
			// HH:mm:ss; a non-empty value shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			holder.tv_time.setText(book.getArriveTime().substring(11, 16));
		} else {
			holder.tv_time.setText("");
		}

		return convertView;
	}

	/**
	 * Joins one line per detail as content, two spaces, price and the yuan sign, with newlines
	 * only between lines. Items (Cut, 30) and (Wash, 20) give the two lines "Cut  30元" and "Wash
	 * 20元", and an empty list gives an empty string.
	 */
	private String getConsumptonDetail(List<ConsumptonDetails> ConsumptonDetails) {
		String detail = "";
		for (int i = 0; i < ConsumptonDetails.size(); i++) {
			if (i > 0)
				detail = detail + "\n";
			detail = detail + ConsumptonDetails.get(i).serviceContent + "  " + ConsumptonDetails.get(i).projectPrice + "元";
		}
		return detail;
	}

	/**
	 * Implemented by the owner; btn01 calls clickBtnSure and btn02 calls clickBtnAgain, each with
	 * the row position.
	 */
	public interface BookListAdapterCallBack {
		public void clickBtnSure(int position);

		public void clickBtnAgain(int position);
	}

	static class ViewHolder {
		TextView tv_num;
		Button btn01;
		Button btn02;
		TextView tv_nullity;
		TextView tv_userName;
		TextView tv_phone;
		TextView tv_designerName;
		TextView tv_serviceItem;
		TextView tv_time;
		TextView tv_state;
	}

}
