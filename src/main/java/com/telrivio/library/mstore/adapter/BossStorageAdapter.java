/*
 * Fills a list with one row per BossBillBean, showing the buyer name, a status label, the first
 * product's picture, name and attribute, the number of products, the paid amount, and up to four
 * action images chosen by the bill's status code. Row views are recycled through a Holder kept in
 * each row view's tag. Each action image stores its row position as its own tag, and its click
 * reads that tag back and passes the position to the matching BossBillCallBack method. The list
 * given to the constructor or to updateList is the only data source, so the positions sent to the
 * callback index into that list.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossStorageAdapter extends BaseAdapter {
	/**
	 * Receives row positions from the four action images; it must be non-null by the time an image
	 * is tapped, because onClick calls it without a check.
	 */
	private BossBillCallBack mCallBack;
	/**
	 * Read directly by getCount and getView, so it must be non-null from construction onward.
	 */
	private List<BossBillBean> bList;
	private Context mContext;

	public BossStorageAdapter(Context _context, List<BossBillBean> whbbean,
			BossBillCallBack callBack) {
		this.mContext = _context;
		this.bList = whbbean;
		this.mCallBack = callBack;

	}
	/**
	 * A null argument is ignored and the previous list stays on screen; otherwise the reference is
	 * swapped and notifyDataSetChanged makes the list redraw its rows.
	 */
	public void updateList(List<BossBillBean> _whbList){
		if (_whbList!=null) {
			this.bList=_whbList;
			this.notifyDataSetChanged();
			
		}
	}
	@Override
	public int getCount() {
		return bList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Inflation and the findViewById lookups happen only for a new row view; a recycled view
		// brings its Holder back through getTag.
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.mstore_item_boss_staoage, null);
			holder = new Holder();
			holder.tv_item_boss_buyer_name = (TextView) convertView
					.findViewById(R.id.tv_item_boss_buyer_name);
			holder.tv_item_boss_state = (TextView) convertView
					.findViewById(R.id.tv_item_boss_state);
			holder.tv_item_boss_name = (TextView) convertView
					.findViewById(R.id.tv_item_boss_name);
			holder.tv_item_boss_color = (TextView) convertView
					.findViewById(R.id.tv_item_boss_color);
			holder.tv_item_boss_price = (TextView) convertView
					.findViewById(R.id.tv_item_boss_price);
			holder.tv_item_boss_count = (TextView) convertView
					.findViewById(R.id.tv_item_boss_count);
			holder.rl_boss_storage_deal = (RelativeLayout) convertView
					.findViewById(R.id.rl_boss_storage_deal);

			holder.iv_item_boss_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_boss_photo);
			holder.iv_boss_storage_buhuo = (ImageView) convertView
					.findViewById(R.id.iv_boss_storage_buhuo);
			holder.iv_boss_storage_cancel = (ImageView) convertView
					.findViewById(R.id.iv_boss_storage_cancel);
			holder.iv_boss_storage_getmoney = (ImageView) convertView
					.findViewById(R.id.iv_boss_storage_getmoney);
			holder.iv_boss_storage_fahuo = (ImageView) convertView
					.findViewById(R.id.iv_boss_storage_fahuo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tags are reset on every call because a recycled row view may now stand for a
		// different position, and the click listeners read these tags rather than a captured
		// position.
		holder.iv_boss_storage_buhuo.setTag(position);
		holder.iv_boss_storage_cancel.setTag(position);
		holder.iv_boss_storage_getmoney.setTag(position);
		holder.iv_boss_storage_fahuo.setTag(position);

		// The status code picks the label, the price visibility and the action images, e.g. status
		// 2 hides the price and shows the cancel and getmoney images, while status 0 shows only
		// the cancel image.
		int status = bList.get(position).getStatus();
		
		switch (status) {
		case 0:
			holder.tv_item_boss_price.setVisibility(View.GONE);
			holder.tv_item_boss_state.setText("待付款");
			holder.rl_boss_storage_deal.setVisibility(View.VISIBLE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.VISIBLE);
			holder.iv_boss_storage_getmoney.setVisibility(View.GONE);
			holder.iv_boss_storage_fahuo.setVisibility(View.GONE);

			break;
		case 1:
			holder.tv_item_boss_price.setVisibility(View.VISIBLE);
			// Within status 1, a delivery status of 1 hides the whole action area; any other value
			// shows the area with only the fahuo image.
			if (bList.get(position).getFirstApplyBranchIdDeliveryStatus() == 1){// 1：已发货
				holder.tv_item_boss_state.setText("已发货");
				holder.rl_boss_storage_deal.setVisibility(View.GONE);
			}else{
			holder.tv_item_boss_state.setText("待发货");
			holder.rl_boss_storage_deal.setVisibility(View.VISIBLE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.GONE);
			holder.iv_boss_storage_getmoney.setVisibility(View.GONE);
			holder.iv_boss_storage_fahuo.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			holder.tv_item_boss_price.setVisibility(View.GONE);
			holder.tv_item_boss_state.setText("待处理");
			holder.rl_boss_storage_deal.setVisibility(View.VISIBLE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.VISIBLE);
			holder.iv_boss_storage_getmoney.setVisibility(View.VISIBLE);
			holder.iv_boss_storage_fahuo.setVisibility(View.GONE);

			break;
		case 3:
			holder.tv_item_boss_price.setVisibility(View.GONE);
			holder.tv_item_boss_state.setText("已取消");
			holder.rl_boss_storage_deal.setVisibility(View.GONE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.GONE);
			holder.iv_boss_storage_getmoney.setVisibility(View.GONE);
			break;
		case 4:
			holder.tv_item_boss_price.setVisibility(View.VISIBLE);
			holder.tv_item_boss_state.setText("退款中");
			holder.rl_boss_storage_deal.setVisibility(View.GONE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.GONE);
			holder.iv_boss_storage_getmoney.setVisibility(View.GONE);
			break;
		case 5:
			holder.tv_item_boss_price.setVisibility(View.VISIBLE);
			holder.tv_item_boss_state.setText("已退款");
			holder.rl_boss_storage_deal.setVisibility(View.GONE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.GONE);
			holder.iv_boss_storage_getmoney.setVisibility(View.GONE);
			break;
		case 6:
			holder.tv_item_boss_price.setVisibility(View.VISIBLE);
			holder.tv_item_boss_state.setText("已完成");
			holder.rl_boss_storage_deal.setVisibility(View.GONE);
			holder.iv_boss_storage_buhuo.setVisibility(View.GONE);
			holder.iv_boss_storage_cancel.setVisibility(View.GONE);
			holder.iv_boss_storage_getmoney.setVisibility(View.GONE);
			break;

		// A status outside 0–6 hides both the price and the action area and shows a fallback
		// label.
		default:
			holder.tv_item_boss_price.setVisibility(View.GONE);
			holder.tv_item_boss_state.setText("状态无效");
			holder.rl_boss_storage_deal.setVisibility(View.GONE);
			break;
		}

		holder.tv_item_boss_buyer_name.setText(bList.get(position)
				.getUserIdName());
		
		
		List<ShopCarBean> list = bList.get(position).getProductList();
		// A null or empty product list clears the photo, name, attribute and count views.
		if (list != null && list.size() > 0) {
			// Only the first product supplies the photo, name and attribute; the count line uses
			// the list size, e.g. three products give "共3种商品".
			ShopCarBean bean = list.get(0);
			ImageLoader.getInstance().displayImage(bean.getListPicture(),
					holder.iv_item_boss_photo, mOptions);
			holder.tv_item_boss_name.setText(bean.getProductName());
			// An empty or null attribute name hides the attribute line with INVISIBLE, which keeps
			// its space in the layout.
			if (TextUtils.isEmpty(bean.getProductAttrName())) {
				holder.tv_item_boss_color.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_item_boss_color.setVisibility(View.VISIBLE);
				holder.tv_item_boss_color.setText("颜色分类："
						+ bean.getProductAttrName());
			}
			holder.tv_item_boss_count.setText("共" + list.size() + "种商品");
		} else {
			// A null URI makes the image loader show the empty-URI placeholder from mOptions, so a
			// recycled row does not keep the previous bill's picture.
			ImageLoader.getInstance().displayImage(null,
					holder.iv_item_boss_photo, mOptions);
			holder.tv_item_boss_name.setText("");
			holder.tv_item_boss_color.setVisibility(View.INVISIBLE);
			holder.tv_item_boss_count.setText("");
		}
		// The price text is set even when the status has hidden the view, so it is correct
		// whenever a later status shows it.
		holder.tv_item_boss_price.setText("实付：￥"
				+ bList.get(position).getProductCost());

		// New listeners are attached on every getView call and replace the previous ones on a
		// recycled view.
		holder.iv_boss_storage_buhuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Integer tag is turned back into the position through its string form, e.g.
				// tag 4 becomes "4" and then 4.
				int pos = Integer.valueOf(v.getTag() + "");
				mCallBack.bhCallBack(pos);
			}
		});
		holder.iv_boss_storage_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(v.getTag() + "");
				mCallBack.qxCallBack(pos);
			}
		});
		holder.iv_boss_storage_getmoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(v.getTag() + "");
				mCallBack.gmCallBack(pos);
			}
		});
		holder.iv_boss_storage_fahuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(v.getTag() + "");
				mCallBack.fhCallBack(pos);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one row view so that later getView calls skip the lookups.
	 */
	static class Holder {
		TextView tv_item_boss_buyer_name, tv_item_boss_state, tv_item_boss_name,
				tv_item_boss_color, tv_item_boss_price, tv_item_boss_count;
		ImageView iv_item_boss_photo;
		RelativeLayout rl_boss_storage_deal;
		ImageView iv_boss_storage_buhuo, iv_boss_storage_cancel,
				iv_boss_storage_getmoney, iv_boss_storage_fahuo;
	}

	/**
	 * Each method receives the adapter position of the tapped row: bhCallBack from the buhuo
	 * image, qxCallBack from cancel, gmCallBack from getmoney and fhCallBack from fahuo.
	 */
	public interface BossBillCallBack {
		public void bhCallBack(int i);

		public void qxCallBack(int i);

		public void gmCallBack(int i);

		public void fhCallBack(int i);

	}

	/**
	 * One options object is shared by all rows. It shows a placeholder while loading and for an
	 * empty URI, and another image on failure. It caches in memory and on disk, decodes as RGB_565
	 * at 2 bytes per pixel, and downsamples by integer factors.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			// 加载失败时显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
}
