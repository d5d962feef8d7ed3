/*
 * Shows the current reservations as rows from listview_item_reservations and reports button taps
 * to the owning screen through ReservationsCilckBtnBack. updateToList replaces the backing list
 * and triggers a redraw, and getView binds each entry with a ViewHolder kept in the row's tag. The
 * status drives two separate switches. The first decides which action buttons appear, and runs
 * only when isShow is true; the second sets the state label and the notice text. A row's service
 * items appear either as a nested list through ServiceItemAdapter or as one plain text.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Reservations;
import com.evnenor.phone.boss.util.ChangeTextColor;

import java.util.ArrayList;
import java.util.List;

public class ReservationsAdapter extends BaseAdapter {

	private List<Reservations> reservations = new ArrayList<Reservations>();
	private LayoutInflater mInflater;
	private Context mContext;
	private ReservationsCilckBtnBack cilckBtnBack;
	/**
	 * Starts true. setIsShow only stores the value and does not call notifyDataSetChanged, so rows
	 * already on screen keep their buttons until they are bound again.
	 */
	private boolean isShow = true;

	public ReservationsAdapter(Context mContext,ReservationsCilckBtnBack cilckBtnBack) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
		this.cilckBtnBack=cilckBtnBack;
	}

	/**
	 * A null list is ignored; otherwise the caller's list is kept by reference.
	 */
	public void updateToList(List<Reservations> reservations) {
		if (reservations != null) {
			this.reservations = reservations;
			notifyDataSetChanged();
		}
	}
	
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public int getCount() {
		return reservations.size();
	}

	@Override
	public Object getItem(int position) {
		return reservations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_reservations,
					null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.btn01 = (Button) convertView.findViewById(R.id.btn01);
			holder.btn02 = (Button) convertView.findViewById(R.id.btn02);
			holder.tv_nullity = (TextView) convertView
					.findViewById(R.id.tv_nullity);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_designerName = (TextView) convertView
					.findViewById(R.id.tv_designerName);
			holder.tv_serviceItem = (TextView) convertView
					.findViewById(R.id.tv_serviceItem);
			holder.lv_service=(ListView) convertView.findViewById(R.id.lv_service);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Reservations res = reservations.get(position);

		holder.tv_num.setText(res.getReservationNumber());

		// Both buttons carry the row position as a tag, refreshed on every bind, so a click on a
		// recycled row reports the position that row currently shows.
		holder.btn01.setTag(position);
		holder.btn02.setTag(position);
		// When isShow is false, both buttons are hidden for every status.
		if (isShow) {
			switch (res.getStatus()) {
			// Statuses 0 and 1 both show the two buttons and differ only in btn01's text; statuses
			// 2 through 6 hide them.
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
			case 2:
				holder.btn01.setVisibility(View.GONE);
				holder.btn02.setVisibility(View.GONE);
				holder.btn01.setText("收银");
				break;
			case 3:
				holder.btn01.setVisibility(View.GONE);
				holder.btn02.setVisibility(View.GONE);
				break;
			case 4:
				holder.btn01.setVisibility(View.GONE);
				holder.btn02.setVisibility(View.GONE);
				break;
			case 5:
				holder.btn01.setVisibility(View.GONE);
				holder.btn02.setVisibility(View.GONE);
				break;
			case 6:
				holder.btn01.setVisibility(View.GONE);
				holder.btn02.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else {
			holder.btn01.setVisibility(View.GONE);
			holder.btn02.setVisibility(View.GONE);
		}
		
		// This switch runs whatever isShow is; status 6 is the only case that shows tv_nullity,
		// and every other listed status hides it.
		switch (res.getStatus()) {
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
			String text = "（通知顾客）";
			// The bounds 1 and 5 fall on the four characters between the brackets of the
			// six-character notice.
			holder.tv_nullity.setText(ChangeTextColor.textInfo(text, mContext.getResources().getColor(R.color.green_text), 1, 5));
			holder.tv_state.setText("造型师无效");
			break;
		default:
			break;
		}

		holder.btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds an Integer; String.valueOf followed by parseInt turns it back into
				// the position passed to the callback.
				int position=Integer.parseInt(String.valueOf(v.getTag()));
				// btn01 maps to clickBtnSure and btn02 to clickBtnAgain.
				cilckBtnBack.clickBtnSure(position);
			}
		});
		holder.btn02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position=Integer.parseInt(String.valueOf(v.getTag()));
				cilckBtnBack.clickBtnAgain(position);
			}
		});

		holder.tv_userName.setText(res.getUserName());
		holder.tv_phone.setText(res.getMobile());
		// Selection type 1 appends a six-character suffix. For a three-letter name the string is 9
		// characters long, so the bounds are 4 and 8, around the four characters inside the
		// brackets.
		if (res.getSelectionType() == 1) {
			String name=res.getDesignerName()+"(系统分配)";
			holder.tv_designerName.setText(ChangeTextColor.textInfo(name, mContext.getResources().getColor(R.color.green_text), name.length()-5, name.length()-1));
		} else {
			holder.tv_designerName.setText(res.getDesignerName());
		}
		// A non-empty detail list takes precedence over the plain serviceItem text; the nested
		// adapter is rebuilt on every bind.
		if (res.getConsumptonDetails()!=null && res.getConsumptonDetails().size()>0) {
			holder.tv_serviceItem.setVisibility(View.GONE);
			holder.lv_service.setVisibility(View.VISIBLE);
			holder.lv_service.setAdapter(new ServiceItemAdapter(mContext, res.getConsumptonDetails()));
		} else {
			holder.tv_serviceItem.setVisibility(View.VISIBLE);
			holder.lv_service.setVisibility(View.GONE);
			holder.tv_serviceItem.setText(res.getServiceItem());
		}
		
		// The text is expected in "yyyy-MM-dd HH:mm:ss" form, where characters 11 to 15 are HH:mm.
		// A shorter string throws StringIndexOutOfBoundsException. A null or empty time clears the
		// text.
		if (res.getArriveTime()!=null && !res.getArriveTime().equals("")) {
			holder.tv_time.setText(res.getArriveTime().substring(11, 16));
		} else {
			holder.tv_time.setText("");
		}	
		return convertView;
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
		ListView lv_service;
		TextView tv_time;
		TextView tv_state;
	}

	/**
	 * Implemented by the screen that owns the list; each method receives the adapter position of
	 * the tapped row.
	 */
	public interface ReservationsCilckBtnBack {

		public void clickBtnSure(int position);

		public void clickBtnAgain(int position);

	}

}
