/*
 * Lists members with a photo, the real name or else the mobile number, the mobile number, and a
 * chat icon. The chat icon passes the row position to the callback. The list is replaced through
 * updateToList and bound through a view holder.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Member;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表：头像、姓名（没有时显示手机号）、手机号和聊天按钮
 */
public class MemberAdapter extends BaseAdapter {

	private Context mContext;
	private List<Member> members = new ArrayList<Member>();
	private MemberAdapterCallBack callBack;

	public interface MemberAdapterCallBack {
		void clickChat(int position);
	}

	public MemberAdapter(Context context, MemberAdapterCallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
	}

	/**
	 * No null check here, so the list must not be null; getCount reads its size directly.
	 */
	public void updateToList(List<Member> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.member_item_member, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.member_iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.member_tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.member_tv_mobile);
			holder.iv_chat = (ImageView) convertView.findViewById(R.id.member_iv_chat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Member member = members.get(position);
		// An empty or null real name falls back to the mobile number, so the name line is never
		// blank while a number exists.
		holder.tv_name.setText(TextUtils.isEmpty(member.getRealName()) ? member.getMobile() : member.getRealName());
		holder.tv_mobile.setText(member.getMobile());
		// Cancelling first stops a load still pending for the recycled view's previous member from
		// replacing the default icon later.
		if (TextUtils.isEmpty(member.getPhoto())) {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_photo);
			holder.iv_photo.setImageResource(R.drawable.icon_pic);
		} else {
			ImageLoader.getInstance().displayImage(member.getPhoto(), holder.iv_photo);
		}
		// Set on each bind so the click reports this row's position.
		holder.iv_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.clickChat(position);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's four views between binds.
	 */
	static class ViewHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_mobile;
		ImageView iv_chat;
	}
}
