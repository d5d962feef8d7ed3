/*
 * Binds MJJUserInfo entries to mjj_item_user rows of a list view: updateToList replaces the list,
 * held by reference, and refreshes, and getView sets the name and has ImageLoader fetch the photo
 * into the avatar view.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by the search screen: avatar and name.
 */
public class MJJUsersAdapter extends BaseAdapter {
	private Context context;
	private List<MJJUserInfo> users = new ArrayList<MJJUserInfo>();

	public MJJUsersAdapter(Context context) {
		this.context = context;
	}

	public void updateToList(List<MJJUserInfo> users) {
		// A null list is skipped, so the adapter never holds null and getCount cannot fail on it.
		if (users != null) {
			this.users = users;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated without a parent only when none can be reused; a reused row gets both
		// name and avatar set again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mjj_item_user, null);
		}
		MJJUserInfo user = users.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.userName);
		ImageLoader.getInstance().displayImage(user.photo, (ImageView) convertView.findViewById(R.id.iv_head));
		return convertView;
	}
}
