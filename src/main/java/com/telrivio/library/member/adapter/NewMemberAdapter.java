/*
 * Binds a list of NewMemInfo to grid cells and adds one trailing "more" cell after the members.
 * Cells are recycled through Holder, and every bind rewrites both the image and the text. Each
 * click passes the cell's position to MemberCallBack. updateList ignores null; otherwise it swaps
 * the list and redraws.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.R;
import com.telrivio.library.member.bean.NewMemInfo;

import java.util.List;

/**
 * The member home's grid: one cell per member (photo and nickname) and a last cell that opens
 * the whole list. A tap reports the cell's position; the last cell's is the list's size.
 */
public class NewMemberAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewMemInfo> mList;
	private MemberCallBack mCallBack;

	public interface MemberCallBack {
		void jumpCallBack(int position);
	}

	public NewMemberAdapter(Context context, List<NewMemInfo> list, MemberCallBack callBack) {
		this.mContext = context;
		this.mList = list;
		this.mCallBack = callBack;
	}

	public void updateList(List<NewMemInfo> list) {
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The extra 1 is the "more" cell. With an empty list the count is 1 and position 0 is that
		// cell. The list given to the constructor must not be null, since its size is read without
		// a check.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing "more" position has no member, so it returns null.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.member_item_new_member, null);
			holder = new Holder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.member_iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.member_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A recycled cell may have shown a member before, so this branch sets both the image and
		// the text.
		if (position == mList.size()) {
			holder.iv_photo.setImageResource(R.drawable.member_more);
			holder.tv_name.setText(mContext.getString(R.string.member_more));
		} else {
			NewMemInfo info = mList.get(position);
			// Falls back to userId when nickName is null or empty.
			holder.tv_name.setText(TextUtils.isEmpty(info.nickName) ? info.userId : info.nickName);
			if (TextUtils.isEmpty(info.photo)) {
				// A member with no photo URL gets the icon_pic placeholder; otherwise ImageLoader
				// fills the view asynchronously.
				holder.iv_photo.setImageResource(R.drawable.icon_pic);
			} else {
				ImageLoader.getInstance().displayImage(info.photo, holder.iv_photo);
			}
		}
		// A new listener is set on every bind; a recycled view would otherwise report the position
		// it was bound to before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.jumpCallBack(position);
			}
		});
		return convertView;
	}

	static class Holder {
		ImageView iv_photo;
		TextView tv_name;
	}
}
