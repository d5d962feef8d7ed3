/*
 * Binds a list of SysNotificationModle entries to chat_item_sn rows, reusing row views through a
 * ViewHolder stored as the view tag. For each row, getView sets a label by type, shows or hides
 * the unread marker by browseStatus, and prints a shortened time. addmData, updateData and
 * deleteData change the list in place, while updateList swaps in a new one. Each of them then
 * calls notifyDataSetChanged so the list redraws.
 */
package com.evnenor.phone.boss.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.bean.SysNotificationModle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ModleAdapter extends BaseAdapter{
	/**
	 * Held by reference, so outside changes to the same list show after the next redraw. It is
	 * null when the no-argument constructor is used, until updateList gets a non-null list.
	 */
	private ArrayList<SysNotificationModle> mDatas;
	private Context context;
	public ModleAdapter(){
		
	}
	public ModleAdapter(Context context,ArrayList<SysNotificationModle> mDatas){
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move when entries are inserted at the top or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_sn, parent, false);
			vHolder.tvNewMessage = (TextView) convertView.findViewById(R.id.sn_item_newMessage);
			vHolder.tvText = (TextView) convertView.findViewById(R.id.sn_item_newMessage_Text);
			vHolder.tvTime = (TextView) convertView.findViewById(R.id.sn_item_newMessage_Time);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Every setter runs on each call because a recycled row still holds the previous entry's
		// text and visibility.
		setText(position,vHolder);
		setBrowseStatus(position,vHolder);
		setAddTime(position, vHolder);
		return convertView;
	}
	
	class ViewHolder{
		TextView tvNewMessage;//是否显示已读，0未读，1已读
		TextView tvText;//消息文字
		TextView tvTime;//消息时间
	}

	private void setAddTime(int position, ViewHolder vHolder) {
		String addTime = mDatas.get(position).getAddTime();
		vHolder.tvTime.setText(getDate(addTime));
	}
	
	/**
	 * Drops the year and seconds by parsing the full pattern and reformatting to MM-dd HH:mm. Text
	 * that fails to parse is returned unchanged.
	 */
	public static String getDate(String d){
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
	
	private void setBrowseStatus(int position, ViewHolder vHolder) {
		int browseStatus = mDatas.get(position).getBrowseStatus();
		switch (browseStatus) {
		case 0://0为未读
			vHolder.tvNewMessage.setVisibility(View.VISIBLE);
			break;
		case 1://1为已读
			vHolder.tvNewMessage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void setText(int position, ViewHolder vHolder) {
		int type = mDatas.get(position).getType();
		switch (type) {
		case 5:
			vHolder.tvText.setText("今日营业额、服务人数");
			break;

		// Clearing keeps a recycled row from showing a previous type 5 label.
		default:
			vHolder.tvText.setText("");
			break;
		}
	}
	public void addmData(SysNotificationModle m){
		// Index 0 puts the new entry at the top of the list.
		mDatas.add(0,m);
		notifyDataSetChanged();
	}
	public void updateData(int position){
		mDatas.get(position).setBrowseStatus(1);//1为已读
		notifyDataSetChanged();
	}
	public void deleteData(String messageID){
		int len = mDatas.size();
		// Stops at the first matching id. The break also keeps the loop, whose bound is the size
		// taken before removal, from reading past the shrunken list.
		for(int i=0;i<len;i++){
			if(messageID.equals(mDatas.get(i).getMessageId())){
				mDatas.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}
	public void updateList(ArrayList<SysNotificationModle> mSyList) {
		if (mSyList != null) {
			mDatas = mSyList;
			notifyDataSetChanged();
		}
	}


}
