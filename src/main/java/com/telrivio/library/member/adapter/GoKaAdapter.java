/*
 * Renders MingXiBean records into rows of R.layout.item_goka. purchaseType picks one of two text
 * layouts: value 1 gets icon_jici and counts of times, and any other value gets icon_chuzhi, money
 * amounts and an optional discount. startTime is cut to its date part, and getWeekDay adds a
 * weekday name after it. updateList replaces the backing list only for a non-null argument and
 * then triggers a redraw. Recycled rows keep their views in a Holder stored as the tag.
 */
package com.telrivio.library.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.MingXiBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GoKaAdapter extends BaseAdapter
{
	private List<MingXiBean> gkList;
	private Context mContext;
	
	public GoKaAdapter(Context context,List<MingXiBean> list)
	{
		this.mContext = context;
		this.gkList = list;
	}
	public void updateList(List<MingXiBean> list)
	{
		if(list!=null)
		{
			this.gkList = list;	
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		// The list held here must be non-null, since its size is read directly.
		return gkList.size();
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
		if(convertView==null)
		{
			convertView = View.inflate(mContext, R.layout.item_goka, null);
			holder = new Holder();
			holder.tv_goka_time = (TextView) convertView.findViewById(R.id.tv_goka_time);
			holder.tv_goka_name = (TextView) convertView.findViewById(R.id.tv_goka_name);
			holder.tv_goka_thing = (TextView) convertView.findViewById(R.id.tv_goka_thing);
			holder.tv_goka_youhui = (TextView) convertView.findViewById(R.id.tv_goka_youhui);
			holder.iv_goka_image = (ImageView) convertView.findViewById(R.id.iv_goka_image);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		String time = gkList.get(position).startTime;
		// A time of at least ten characters, such as the form yyyy-MM-dd HH:mm:ss, is cut to its
		// yyyy-MM-dd part, which is then parsed for the weekday. Shorter or empty times are shown
		// as they are, with no weekday.
		if(!TextUtils.isEmpty(time)&&time.length()>=10)
		{
			String date = time.substring(0, 10);
			holder.tv_goka_time.setText(date+"  "+getWeekDay(date));
		}
		else
		{
			holder.tv_goka_time.setText(time);
		}
		
		if(gkList.get(position).purchaseType==1)
		{
			holder.iv_goka_image.setImageResource(R.drawable.icon_jici);
			holder.tv_goka_name.setText(gkList.get(position).hairdressingItem+"——"+gkList.get(position).serviceContent);
			holder.tv_goka_thing.setText("卡号："+gkList.get(position).cardNumber);
			// Shows the purchased count against the usable count. For example, amountTimes 10 and
			// availableTimes 12 give "充值10次抵12次用".
			holder.tv_goka_youhui.setText("充值"+gkList.get(position).amountTimes+"次抵"+gkList.get(position).availableTimes+"次用");
		}
		else
		{
			holder.iv_goka_image.setImageResource(R.drawable.icon_chuzhi);
			holder.tv_goka_name.setText("卡号："+gkList.get(position).cardNumber);
			// Every field is set in both branches, so a recycled row never keeps text or an icon
			// from the other purchase type.
			holder.tv_goka_thing.setText("充值"+gkList.get(position).amount+"元抵"+gkList.get(position).fee+"元用");
			String discount = gkList.get(position).discount;
			if(!TextUtils.isEmpty(discount))
			{
				// discount must be a numeric string. It is parsed as a float and divided by 10, so
				// "85" is shown as "享受折扣：8.5折".
				holder.tv_goka_youhui.setText("享受折扣："+Float.valueOf(discount)/10+"折");
			}
			else
			{
				holder.tv_goka_youhui.setText("");
			}
		}
		return convertView;
	}
	/**
	 * Parses a yyyy-MM-dd string and formats it with pattern "E", which gives the short weekday
	 * name in the default locale. Any parse failure prints the stack trace and returns an empty
	 * string, so the caller shows only the date.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getWeekDay(String DateStr)
	{
		String d;
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
	    SimpleDateFormat formatD = new SimpleDateFormat("E");
	    try 
	    {
	    	Date date=formatYMD.parse(DateStr);
		    d = formatD.format(date);
		} 
	    catch (Exception e) 
		{
	    	d = "";
			e.printStackTrace();
		}
		return d;
	}
	/**
	 * Caches the row's four TextViews and its icon ImageView.
	 */
	static class Holder
	{
		TextView tv_goka_time;
		TextView tv_goka_name;
		TextView tv_goka_thing;
		TextView tv_goka_youhui;
		ImageView iv_goka_image; 
	}
}
