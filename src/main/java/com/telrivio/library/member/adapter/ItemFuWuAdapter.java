/*
 * Displays ServiceListItem entries in rows of R.layout.item_fuwu_chuzhi, showing the service
 * content, the original price and the member price. Each price is prefixed with "￥". The list
 * given to the constructor is kept by reference and never replaced, so it must be non-null because
 * getCount reads its size.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ServiceListItem;

import java.util.List;

public class ItemFuWuAdapter extends BaseAdapter
{
	private List<ServiceListItem> sList;
	private Context mContext;
	
	public ItemFuWuAdapter(Context context,List<ServiceListItem> list)
	{
		this.mContext = context;
		this.sList = list;
	}
	@Override
	public int getCount()
	{
		return sList.size();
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder=null;
		// Views are looked up once per inflated row, and later binds reuse them through the Holder
		// tag.
		if(convertView==null)
		{
			convertView = View.inflate(mContext, R.layout.item_fuwu_chuzhi, null);
			holder = new Holder();
			holder.tv_fuwu_chuzhi_name = (TextView) convertView.findViewById(R.id.tv_fuwu_chuzhi_name);
			holder.tv_fuwu_chuzhi_yuanjia = (TextView) convertView.findViewById(R.id.tv_fuwu_chuzhi_yuanjia);
			holder.tv_fuwu_chuzhi_huiyuanjiajia = (TextView) convertView.findViewById(R.id.tv_fuwu_chuzhi_huiyuanjiajia);
			holder.tv_fuwu_chuzhi_zhekou = (TextView) convertView.findViewById(R.id.tv_fuwu_chuzhi_zhekou);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		holder.tv_fuwu_chuzhi_name.setText(sList.get(position).getServiceContent());
		// The prices are joined to "￥" using their default string form, with no rounding or
		// formatting. For example, an original price of 50 shows as "￥50".
		holder.tv_fuwu_chuzhi_yuanjia.setText("￥"+sList.get(position).getOriginalPrice());
		holder.tv_fuwu_chuzhi_huiyuanjiajia.setText("￥"+sList.get(position).getMemberPrice());
		
		return convertView;
	}
	
	/**
	 * Caches the row's four TextViews.
	 */
	static class Holder
	{
		TextView tv_fuwu_chuzhi_name;
		TextView tv_fuwu_chuzhi_yuanjia;
		TextView tv_fuwu_chuzhi_huiyuanjiajia;
		TextView tv_fuwu_chuzhi_zhekou;
	}
}
