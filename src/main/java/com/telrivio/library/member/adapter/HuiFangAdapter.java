/*
 * Lists HuiFangInfo records in rows of R.layout.item_huifang_ui. Each row has a line with the
 * date, the weekday and the operator name, followed by the returnRecord text. Clicks on the two
 * icons are passed to a HuiFangCallBack together with the row position. The adapter keeps the list
 * and the callback by reference from construction.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.HuiFangInfo;
import com.telrivio.library.utils.CodeUtils;
import com.telrivio.library.utils.SPUtils;

import java.util.List;

public class HuiFangAdapter extends BaseAdapter
{
	private List<HuiFangInfo> hList;
	private Context mContext;
	/**
	 * Receives the icon clicks. It must be non-null once a row's icon can be tapped.
	 */
	private HuiFangCallBack mCallBack;

	public HuiFangAdapter(Context context,List<HuiFangInfo> list, HuiFangCallBack callBack)
	{
		this.hList = list;
		this.mContext = context;
		this.mCallBack = callBack;
	}

	@Override
	public int getCount()
	{
		return hList.size();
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
		MyHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_huifang_ui, null, false);
			holder = new MyHolder();
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_bianji = (ImageView) convertView.findViewById(R.id.iv_bianji);
			holder.iv_seemore = (ImageView) convertView.findViewById(R.id.iv_seemore);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// Positions are written into the icon tags on every bind, and the listeners read the tag
		// when the click happens. This way a recycled row reports the item it now shows.
		holder.iv_bianji.setTag(position);
		holder.iv_seemore.setTag(position);

		String date;
		// A non-empty addTime must be at least ten characters long, since its first ten are taken
		// as the date. An empty or null addTime falls back to CodeUtils.getToday().
		if (!TextUtils.isEmpty(hList.get(position).addTime))
		{
			date = hList.get(position).addTime.substring(0, 10);
		} else {
			date = CodeUtils.getToday();
		}
		holder.tv_state.setText(date+ "  "+ CodeUtils.getWeekOfDate(date)+ "  回访人："+ hList.get(position).operatorName);
		holder.tv_content.setText(hList.get(position).returnRecord);

		// only the operator who wrote the record may edit it
		String userid = hList.get(position).operatorName;
		// The match against the "userName" preference is exact and case-sensitive. An empty
		// operator name always hides the edit icon, and the else branch makes it visible again on
		// a recycled row.
		if (TextUtils.isEmpty(userid)
				|| !userid.equals(SPUtils.getSharePreStr(mContext, "userName")))
		{
			holder.iv_bianji.setVisibility(View.GONE);
		} else {
			holder.iv_bianji.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind and replaces the previous one on the reused view.
		holder.iv_bianji.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int index = (Integer) v.getTag();
				mCallBack.bianJi(index);
			}
		});
		holder.iv_seemore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int index = (Integer) v.getTag();
				mCallBack.seeMore(index);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's two TextViews and two icons so they are looked up only when a row is
	 * inflated.
	 */
	class MyHolder
	{
		TextView tv_state;
		TextView tv_content;
		ImageView iv_bianji;
		ImageView iv_seemore;
	}

	/**
	 * bianJi is fired from iv_bianji and seeMore from iv_seemore. Both receive the adapter
	 * position read from the icon's tag.
	 */
	public interface HuiFangCallBack
	{
		public void bianJi(int position);

		public void seeMore(int position);
	}

}
