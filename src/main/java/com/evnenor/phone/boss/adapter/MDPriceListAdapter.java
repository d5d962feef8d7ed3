/*
 * Lists service items, each with an image, a name, its service count followed by "项", and a text
 * of every service with its price. The edit button hands the row position to the callback. The
 * list is replaced through updateToList.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MDPriceInfo;
import com.evnenor.phone.boss.entity.MDPriceService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目列表：图片、名称、服务数和各项服务的价格，编辑按钮把位置交给回调。
 */
public class MDPriceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MDPriceInfo> priceInfos = new ArrayList<MDPriceInfo>();
	private MDPriceListAdapterCallBack callBack;

	public MDPriceListAdapter(Context mContext, MDPriceListAdapterCallBack callBack) {
		mInflater = LayoutInflater.from(mContext);
		this.callBack = callBack;
	}

	public void updateToList(List<MDPriceInfo> priceInfos) {
		if (priceInfos != null) {
			// A null list was skipped above; a non-null one is kept by reference.
			this.priceInfos = priceInfos;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return priceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return priceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.staff_item_mdprice, parent, false);
		}
		MDPriceInfo info = priceInfos.get(position);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// The placeholder is set first, so a recycled row does not show the previous item's image
		// while this one loads.
		iv_image.setImageResource(R.drawable.img_moren_picture_small);
		ImageLoader.getInstance().displayImage(info.getAttrImage(), iv_image);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getAttrName());
		((TextView) convertView.findViewById(R.id.tv_count)).setText(info.getServiceCount() + "项");
		// Puts each service on its own line as content, two spaces, then price. Services A at 30
		// and B at 50 give "A  30" and "B  50" on two lines.
		StringBuilder prices = new StringBuilder();
		// A null service list leaves the text empty.
		if (info.getServiceList() != null) {
			for (MDPriceService service : info.getServiceList()) {
				prices.append(prices.length() > 0 ? "\n" : "").append(service.serviceContent).append("  ").append(service.price);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(prices);
		// Replaced on each bind so the callback gets this row's position.
		convertView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.clickEdit(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the owner of the list; the position is an index into the current list.
	 */
	public interface MDPriceListAdapterCallBack {
		void clickEdit(int position);
	}
}
