/*
 * Lists system messages as rows with a fixed caption, the date part of each message's add time,
 * and an unread marker. The adapter holds the caller's list itself and has no update method, so
 * changes made to that list appear once notifyDataSetChanged is called.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.SystemMessage;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SystemMessage> messages;

	public SystemMessageAdapter(Context mContext, List<SystemMessage> messages) {
		this.messages = messages;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			// Inflating against the parent without attaching keeps the row layout's own size
			// parameters.
			convertView = mInflater.inflate(R.layout.newmjj_zxs_item_system,
					parent, false);
			vHolder.sn_item_newMessage_Text = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage_Text);
			vHolder.sn_item_newMessage_Time = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage_Time);
			vHolder.sn_item_newMessage = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		SystemMessage sysMsg = messages.get(position);
		vHolder.sn_item_newMessage_Text.setText("今日营业额");
		// Keeps only the first ten characters of the add time, so a value shaped like yyyy-MM-dd
		// HH:mm:ss shows as yyyy-MM-dd. A time shorter than ten characters makes subSequence
		// throw.
		vHolder.sn_item_newMessage_Time.setText(sysMsg.getAddTime().subSequence(
				0, 10)); // 消息的更新时间
		// Any browse status other than 0 hides the marker. Both branches set the visibility
		// because rows are recycled.
		if (sysMsg.getBrowseStatus() == 0) {// 未阅读
			vHolder.sn_item_newMessage.setVisibility(View.VISIBLE);
		} else {// 阅读过
			vHolder.sn_item_newMessage.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView sn_item_newMessage_Text;
		TextView sn_item_newMessage_Time;
		TextView sn_item_newMessage;
	}
}
