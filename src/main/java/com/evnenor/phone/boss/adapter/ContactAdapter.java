/*
 * Lists imported phone contacts with a photo, name and number. Contacts whose choose is "0" get an
 * add button that hands the row position to the callback. Every other contact shows the added text
 * instead. The list is swapped in through setContacts.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话导入的联系人列表：还不是会员的号码（choose 为 "0"）带添加按钮，其余显示已添加
 */
public class ContactAdapter extends BaseAdapter {

	private Context mContext;
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Receives the position of the contact whose add button was pressed; the caller maps it back
	 * through getItem.
	 */
	private ContactAdapterCallBack callBack;

	public interface ContactAdapterCallBack {
		void add(int position);
	}

	public ContactAdapter(Context context, ContactAdapterCallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
	}

	/**
	 * There is no null check here, so the list must not be null; getCount reads its size straight
	 * away.
	 */
	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contacts, null);
			holder = new ViewHolder();
			holder.iv_default = (ImageView) convertView.findViewById(R.id.iv_default);
			holder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tv_contact_num = (TextView) convertView.findViewById(R.id.tv_contact_num);
			holder.btn_contact_select = (Button) convertView.findViewById(R.id.btn_contact_select);
			holder.tv_contact_select = (TextView) convertView.findViewById(R.id.tv_contact_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = contacts.get(position);
		// The default icon must be set explicitly when there is no photo, or a recycled row keeps
		// the previous contact's bitmap.
		if (contact.getPhoto() != null) {
			holder.iv_default.setImageBitmap(contact.getPhoto());
		} else {
			holder.iv_default.setImageResource(R.drawable.icon_pic);
		}
		holder.tv_contact_name.setText(contact.getName());
		holder.tv_contact_num.setText(contact.getMobile());
		// Comparing from the literal means a null choose simply takes the else branch.
		if ("0".equals(contact.getChoose())) {
			holder.btn_contact_select.setVisibility(View.VISIBLE);
			holder.tv_contact_select.setVisibility(View.GONE);
			// The listener is set again on every bind, so it captures this row's position and not
			// the position of the row the view was recycled from.
			holder.btn_contact_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.add(position);
				}
			});
		} else {
			// An invisible button takes no clicks, so a listener left over from a recycled row
			// cannot fire.
			holder.btn_contact_select.setVisibility(View.INVISIBLE);
			holder.tv_contact_select.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views between binds. It is stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView iv_default;
		TextView tv_contact_name;
		TextView tv_contact_num;
		Button btn_contact_select;
		TextView tv_contact_select;
	}
}
