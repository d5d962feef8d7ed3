/*
 * Renders MemberBean entries into rows of R.layout.member_item_show. Each row has a photo, a
 * display name, a service-days text and a chat icon whose click reports the row position to a
 * MemberCallBack. The flag set at construction decides whether the chat icon is hidden. Photos
 * load through Universal Image Loader's singleton ImageLoader. updateList replaces the list only
 * for a non-null argument and then triggers a redraw.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapter extends BaseAdapter
{

	private Context mContext;
	private List<MemberBean> mList;
	private MemberCallBack mCallBack;
	/**
	 * Only the value 1 has an effect, and it hides the chat icon on every row. The value is fixed
	 * for the adapter's lifetime, so no row ever needs the icon made visible again.
	 */
	private int flag;

	public MemberAdapter(Context context, List<MemberBean> list,MemberCallBack callBack, int flag)
	{
		this.mContext = context;
		this.mList = list;
		this.mCallBack = callBack;
		this.flag = flag;
	}

	public void updateList(List<MemberBean> list)
	{
		if (list != null)
		{
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.member_item_show, null);
			holder = new Holder();
			holder.riv_member_photo = (RoundedImageView) convertView.findViewById(R.id.riv_member_photo);
			holder.iv_member_chat = (ImageView) convertView.findViewById(R.id.iv_member_chat);
			holder.tv_memeber_name = (TextView) convertView.findViewById(R.id.tv_memeber_name);
			holder.tv_memeber_style = (TextView) convertView.findViewById(R.id.tv_memeber_style);
			holder.tv_memeber_leftbirth = (TextView) convertView.findViewById(R.id.tv_memeber_leftbirth);
			holder.tv_memeber_time = (TextView) convertView.findViewById(R.id.tv_memeber_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// fall back to mobile, then user id, when the member has no name
		String name = mList.get(position).getName();
		if (TextUtils.isEmpty(name))
		{
			// When both the name and the mobile are empty, the user id is shown.
			if (!TextUtils.isEmpty(mList.get(position).getMobile()))
			{
				holder.tv_memeber_name.setText(mList.get(position).getMobile());
			} else {
				holder.tv_memeber_name.setText(mList.get(position).getUserId());
			}
		} else {
			holder.tv_memeber_name.setText(name);
		}
		if (!TextUtils.isEmpty(mList.get(position).getPhoto()))
		{
			ImageLoader.getInstance().displayImage(mList.get(position).getPhoto(), holder.riv_member_photo);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.riv_member_photo);
			holder.riv_member_photo.setImageResource(R.drawable.icon_pic);
		}
		// The service-day count is followed directly by the hy_tiandaodain string.
		holder.tv_memeber_time.setText(mList.get(position).getServiceDays()+ mContext.getString(R.string.hy_tiandaodain));

		// The style and birthday views are hidden on every row whatever the flag is, so the flag
		// == 1 block only adds the hiding of the chat icon.
		holder.tv_memeber_style.setVisibility(View.GONE);
		holder.tv_memeber_leftbirth.setVisibility(View.GONE);

		// The listener captures the final position of this bind and is set again on each bind. A
		// recycled row therefore reports its current position.
		holder.iv_member_chat.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mCallBack.ChatCalllBack(position);
			}
		});

		if (flag == 1)
		{
			holder.tv_memeber_style.setVisibility(View.GONE);
			holder.tv_memeber_leftbirth.setVisibility(View.GONE);
			holder.iv_member_chat.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class Holder
	{
		RoundedImageView riv_member_photo;
		ImageView iv_member_chat;
		TextView tv_memeber_name;
		TextView tv_memeber_style;
		TextView tv_memeber_leftbirth;
		TextView tv_memeber_time;
	}

	/**
	 * Called with the adapter position of the row whose chat icon was tapped.
	 */
	public interface MemberCallBack
	{
		public void ChatCalllBack(int position);
	}
}
