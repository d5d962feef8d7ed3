/*
 * Lists per-service statistics by reusing the money-statistics row layout; each row shows a
 * service's name, count and sales. Every bind forces that layout's middle text on and its arrow
 * off and shrinks the text sizes, so the shared layout's defaults do not carry over.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StatisticsMFFWBean;

import java.util.List;

/**
 * 服务项目分析列表
 *
 */
public class FuWuAdapter extends BaseAdapter {
	private List<StatisticsMFFWBean.ServiceItem> serviceList;
	private Context mContext;

	public FuWuAdapter(Context context, List<StatisticsMFFWBean.ServiceItem> serviceList) {
		this.mContext = context;
		this.serviceList = serviceList;
	}

	@Override
	public int getCount() {
		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FuWuHolder fuWuHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the row root's XML layout parameters are not
			// applied.
			convertView = View.inflate(mContext, R.layout.item_statistics_money, null);
			fuWuHolder = new FuWuHolder();
			fuWuHolder.tv_statistics_title = (TextView) convertView.findViewById(R.id.tv_statistics_title);
			fuWuHolder.tv_statistics_middle = (TextView) convertView.findViewById(R.id.tv_statistics_middle);
			fuWuHolder.tv_statistics_content = (TextView) convertView.findViewById(R.id.tv_statistics_content);
			fuWuHolder.iv_statistics_toright = (ImageView) convertView.findViewById(R.id.iv_statistics_toright);
			convertView.setTag(fuWuHolder);
		} else {
			fuWuHolder = (FuWuHolder) convertView.getTag();
		}
		fuWuHolder.tv_statistics_middle.setVisibility(View.VISIBLE);
		fuWuHolder.iv_statistics_toright.setVisibility(View.GONE);
		fuWuHolder.tv_statistics_title.setText(serviceList.get(position).serviceContent);
		// One-argument setTextSize is in scaled pixels: 12 for the title, 11 for the count and
		// sales.
		fuWuHolder.tv_statistics_title.setTextSize(12);
		fuWuHolder.tv_statistics_middle.setText(serviceList.get(position).serviceNumber);
		fuWuHolder.tv_statistics_middle.setTextSize(11);
		// Sales gets the yuan sign appended, so 120 shows as 120元.
		fuWuHolder.tv_statistics_content.setText(serviceList.get(position).serviceSales+"元");
		fuWuHolder.tv_statistics_content.setTextSize(11);
		return convertView;
	}

	class FuWuHolder{
		TextView tv_statistics_title;
		TextView tv_statistics_middle;
		TextView tv_statistics_content;
		ImageView iv_statistics_toright;
	}
}
