/*
 * Shows SystemBean.SystemItem entries in the same chat_item_sn row layout, reusing row views
 * through a ViewHolder tag. For each position, getView builds a booking message from type and
 * nickname, shows or hides the unread marker from browseStatus, and prints the time reformatted by
 * getDate. updateList swaps in a new list and redraws; a null list is ignored.
 */
package com.evnenor.phone.boss.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.bean.SystemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemAdapter extends BaseAdapter {
	private Context mCopntext;
	/**
	 * Must be non-null before the adapter is attached, since getCount calls size on it.
	 */
	private List<SystemBean.SystemItem> mList;

	public SystemAdapter(Context context, List<SystemBean.SystemItem> list) {
		mCopntext = context;
		mList = list;
	}

	public void updateList(List<SystemBean.SystemItem> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null here and 0 from getItemId for every position, so callers needing an entry
		// read the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(mCopntext).inflate(R.layout.chat_item_sn, parent, false);
			vHolder.tvNewMessage = (TextView) convertView.findViewById(R.id.sn_item_newMessage);
			vHolder.tvText = (TextView) convertView.findViewById(R.id.sn_item_newMessage_Text);
			vHolder.tvTime = (TextView) convertView.findViewById(R.id.sn_item_newMessage_Time);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		setText(position,vHolder);
		setBrowseStatus(position,vHolder);
		setAddTime(position, vHolder);
		return convertView;
	}

	private void setAddTime(int position, ViewHolder vHolder) {
		String addTime = mList.get(position).getAddTime();
		vHolder.tvTime.setText(getDate(addTime));
	}

	/**
	 * Same conversion as in ModleAdapter: yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm, and text that
	 * fails to parse is returned as is.
	 */
	public static String getDate(String d) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		Date date = null;
		try {
			date = format.parse(d);
			format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
		} catch (ParseException e) {
			return d;
		}
		d = format.format(date);
		return d;
	}

	private void setText(int position, ViewHolder vHolder) {
		int type = mList.get(position).getType();//消息类型
		String name = mList.get(position).getNickName();//用户昵称
		switch (type) {
		case 3://成功预约
			// The nickname prefixes the message only when it is non-null, non-empty and not the
			// literal text null; otherwise the bare phrase is shown.
			if(name != null && !"".equals(name) && !"null".equals(name)){
				vHolder.tvText.setText(name+"成功预约");
			}else{
				vHolder.tvText.setText("成功预约");
			}
			break;
		case 4://取消预约
			if(name != null && !"".equals(name) && !"null".equals(name)){
				vHolder.tvText.setText(name+"取消预约");
			}else{
				vHolder.tvText.setText("取消预约");
			}
			break;
		// Types other than 3 and 4 get empty text so a recycled row drops its old message.
		default:
			vHolder.tvText.setText("");
			break;
		}
	}

	private void setBrowseStatus(int position, ViewHolder vHolder) {
		int browseStatus = mList.get(position).getBrowseStatus();
		switch (browseStatus) {
		case 0://未读
			vHolder.tvNewMessage.setVisibility(View.VISIBLE);
			break;
		case 1://已读
			vHolder.tvNewMessage.setVisibility(View.GONE);
			break;
		// Unknown statuses keep whatever marker visibility the recycled row already had.
		default:
			break;
		}
	}

	class ViewHolder {
		TextView tvNewMessage;//是否显示已读，0未读，1已读
		TextView tvText;//消息文字
		TextView tvTime;//消息时间
	}
}
