/*
 * Lists self-run goods with their picture, name and designer/assistant commission text, and passes
 * a tap on a row's edit label to the ZyCallBack with that row's position. The list is handed in at
 * construction and read directly, so changes to it appear once the caller notifies the adapter.
 * Each row stores a Holder as its view tag, which spares repeated view lookups.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ZyManagerGoodBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自营商品列表（商品优惠设置）：图片、名称、设计师/助理提成，点“设置”回调所在行
 */
public class ZyGoodAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not be null, because getCount reads its size.
	 */
	private List<ZyManagerGoodBean> zList;
	private ZyCallBack mCallBack;

	public interface ZyCallBack {
		void EditCallBack(int position);
	}

	public ZyGoodAdapter(Context mContext, List<ZyManagerGoodBean> zList, ZyCallBack mCallBack) {
		this.mContext = mContext;
		this.zList = zList;
		this.mCallBack = mCallBack;
	}

	@Override
	public int getCount() {
		return zList.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so callers work from positions.
	 */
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
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mstore_zy_good_item, null);
			holder = new Holder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.mstore_zy_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.mstore_zy_name);
			holder.tv_formula = (TextView) convertView.findViewById(R.id.mstore_zy_formula);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.mstore_zy_edit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ZyManagerGoodBean bean = zList.get(position);
		ImageLoader.getInstance().displayImage(bean.listPicture, holder.iv_photo);
		holder.tv_name.setText(bean.productName);
		// A null commission becomes an empty string, so the formatted text never shows the word
		// null.
		holder.tv_formula.setText(mContext.getString(R.string.mstore_zy_formula,
				bean.designerFormula == null ? "" : bean.designerFormula,
				bean.assistantFormula == null ? "" : bean.assistantFormula));
		// A new listener is set on each bind, so a recycled row reports its current position and
		// not the one it was first built for.
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.EditCallBack(position);
			}
		});
		return convertView;
	}

	static class Holder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_formula;
		TextView tv_edit;
	}
}
