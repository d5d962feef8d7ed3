/*
 * Renders ItemFuWuBean records into rows of R.layout.item_fuwu. Each row shows an edit time, a
 * branch name, a comma-joined list of service contents and a payment summary with one line per pay
 * item. The adapter keeps the list it is given by reference. updateList swaps in a non-null list
 * and asks the list view to redraw; a null argument is ignored and the old rows stay. getView
 * reuses recycled rows through a Holder kept as the view tag, and it calls getPayList to build the
 * payment text.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.member.bean.PayListItem;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.utils.Arith;

import java.util.List;

public class FuWuAdapter extends BaseAdapter
{
	/**
	 * getCount calls size() on this list, so it must be non-null before the list view first asks
	 * for the count.
	 */
	private List<ItemFuWuBean> Flist;
	private Context mContext;
	
	public FuWuAdapter(Context context,List<ItemFuWuBean> list)
	{
		this.mContext = context;
		this.Flist = list;
	}
	
	public void updateList(List<ItemFuWuBean> list)
	{
		if(list!=null)
		{
			this.Flist = list;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount()
	{
		return Flist.size();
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
		// A row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the cached Holder is read back from the tag.
		if(convertView==null)
		{
			convertView = View.inflate(mContext, R.layout.item_fuwu, null);
			holder = new Holder();
			holder.tv_fuwu_time = (TextView) convertView.findViewById(R.id.tv_fuwu_time);
			holder.tv_fuwu_store = (TextView) convertView.findViewById(R.id.tv_fuwu_store);
			holder.tv_fuwu_style = (TextView) convertView.findViewById(R.id.tv_fuwu_style);
			holder.tv_fuwu_fuwu = (TextView) convertView.findViewById(R.id.tv_fuwu_fuwu);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		String time = Flist.get(position).editTime;
		// An empty or null edit time hides the time view, so no blank line is left. The else
		// branch makes it visible again, because a recycled row may have hidden it.
		if(TextUtils.isEmpty(time))
		{
			holder.tv_fuwu_time.setVisibility(View.GONE);
		}
		else
		{
			holder.tv_fuwu_time.setVisibility(View.VISIBLE);
			holder.tv_fuwu_time.setText(Flist.get(position).editTime);
		}
		holder.tv_fuwu_store.setText(Flist.get(position).branchName);
		List<ServiceListItem> sList = Flist.get(position).serviceList;
		// The text is cleared first because a recycled row may still show the previous item's
		// services. It stays empty when sList is null or empty.
		holder.tv_fuwu_fuwu.setText("");
		if(sList!=null)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sList.size(); i++)
			{
				// Every entry gets a trailing comma, so entries "A" and "B" build "A,B,". The trim
				// below cuts that to "A,B" and puts the msc_fuwuxiangmu string in front of it.
				sb.append(sList.get(i).getServiceContent()+",");
			}
			// drop the trailing comma
			if(sb.length()>0)
			{
				holder.tv_fuwu_fuwu.setText(mContext.getString(R.string.msc_fuwuxiangmu)+sb.toString().subSequence(0, sb.length()-1));
			}
		}
		List<PayListItem> pList = Flist.get(position).payList;
		// The payment text is left empty when the pay list is null, empty or starts with a null entry.
		holder.tv_fuwu_style.setText("");
		if(pList!=null&&pList.size()>0&&pList.get(0)!=null)
		{
			holder.tv_fuwu_style.setText(getPayList(pList));
		}
		return convertView;
	}
	/**
	 * Builds one line per pay item, joined by "\n". Each line is a label resource, then the real
	 * income formatted by Arith.getBanlance, then the dsjt_yuan suffix. A paymentsType outside 0
	 * to 8 adds no text, but the newline before it is still added when i > 0. For example, items
	 * with types 6 and then 5 give the msc_xinajinzhifu line, a newline, and then the dsjt_yuezf
	 * line.
	 */
	private String getPayList(List<PayListItem> consumptonDetails)
	{
		String payText = "";
		for (int i = 0; i < consumptonDetails.size(); i++)
		{
			if (i > 0)
			{
				payText += "\n";
			}

			int paymentsType = consumptonDetails.get(i).getPaymentsType();
			int type = consumptonDetails.get(i).getType();

			switch (paymentsType)
			{
			case 0:// 微信支付
				payText += mContext.getString(R.string.dsjt_wxzf) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 1:// 支付宝
				payText += mContext.getString(R.string.dsjt_zfbzf) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 2:// 货到付款
				payText += mContext.getString(R.string.msc_huodaofukuan) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 3:// 刷卡支付
				payText += mContext.getString(R.string.msc_shuakazhifu) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 4:// 卡支付
				// For paymentsType 4, a type of 0 shows the msc_chuzhika label with the amount.
				// Any other type shows only the hy_jicikazf label, with no amount.
				if (type == 0)
				{// 储值卡支付
					payText += mContext.getString(R.string.msc_chuzhika) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				}
				else
				{// 计次卡支付
					payText += mContext.getString(R.string.hy_jicikazf);
				}
				break;
			case 5:// 余额支付
				payText += mContext.getString(R.string.dsjt_yuezf) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 6:// 现金支付
				payText += mContext.getString(R.string.msc_xinajinzhifu) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 7:// 网银支付
				payText += mContext.getString(R.string.hy_wangyinzf) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;
			case 8:// 优惠券支付
				payText += mContext.getString(R.string.hy_youhuiquanzf) + Arith.getBanlance(consumptonDetails.get(i).getRealIncome()) + mContext.getString(R.string.dsjt_yuan);
				break;

			default:
				break;
			}
		}
		return payText;
	}
	
	/**
	 * Caches the row's four TextViews so that findViewById runs only when a row is first inflated.
	 */
	static class Holder
	{
		TextView tv_fuwu_time;
		TextView tv_fuwu_store;
		TextView tv_fuwu_style;
		TextView tv_fuwu_fuwu; 
	}
}
