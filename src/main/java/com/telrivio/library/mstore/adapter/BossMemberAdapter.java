/*
 * Shows a list of service items, one row each, with a photo, an item label, service content with
 * quantity, a price label and a nested list of member cards. getView fills each row from a
 * ServiceListItem and gives the nested list its own BossItemItemAdapter built from that item's
 * cards. A tap on a card goes to BossMemberCallBack with both the outer row index and the card
 * index. Photos load through Universal Image Loader using one shared option set: small placeholder
 * images, memory and disk caching, and RGB_565 bitmaps.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 开单项目带会员卡列表的adapter
 * 
 */
public class BossMemberAdapter extends BaseAdapter {
	// 加载图片
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_small)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_small) // 设置图片在加载期间显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_small_shibai) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Holds every row. getCount reads its size, so it must be non-null from construction on;
	 * updateList never swaps in null.
	 */
	private List<ServiceListItem> serviceList;

	private Context mContext;

	private BossMemberCallBack mCallBack;

	public BossMemberAdapter(Context mContext,
			List<ServiceListItem> serviceList, BossMemberCallBack mCallBack) {
		this.mContext = mContext;
		this.serviceList = serviceList;
		this.mCallBack = mCallBack;
	}

	/**
	 * A null argument is ignored and the current rows stay. Otherwise the list is replaced and
	 * notifyDataSetChanged makes the list redraw.
	 */
	public void updateList(List<ServiceListItem> serviceList) {
		if (serviceList != null) {
			this.serviceList = serviceList;
			notifyDataSetChanged();
		}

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
		Holder holder;
		// A new row view is inflated once and its child views are cached in a Holder stored as the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.boss_member_card_item, null);
			holder = new Holder();

			holder.iv_boss_member_item_photo = (ImageView) convertView
					.findViewById(R.id.iv_boss_member_item_photo);

			holder.tv_boss_member_item_pname = (TextView) convertView
					.findViewById(R.id.tv_boss_member_item_pname);

			holder.tv_boss_member_item_sname = (TextView) convertView
					.findViewById(R.id.tv_boss_member_item_sname);

			holder.tv_boss_member_item_orignprice = (TextView) convertView
					.findViewById(R.id.tv_boss_member_item_orignprice);

			holder.mlv_boss_membercard_item_list = (MyListView) convertView
					.findViewById(R.id.mlv_boss_membercard_item_list);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		// Tagged on every bind so that a recycled row always carries its current outer index. The
		// card click listener reads this tag back.
		holder.mlv_boss_membercard_item_list.setTag(position);

		// 加载图片

		ImageLoader.getInstance().displayImage(
				serviceList.get(position).getAttrImage(),
				holder.iv_boss_member_item_photo, mOptions);
		holder.tv_boss_member_item_pname.setText(serviceList.get(position)
				.getItemName() + ":");
		holder.tv_boss_member_item_sname.setText(serviceList.get(position)
				.getServiceContent()
				+ "(X"
				+ serviceList.get(position).getQuantity() + ")");

		// The label shows project price minus real income, each parsed and passed through
		// Arith.round with 2. For example, a project price of "200" and a real income of "50.5"
		// give 149.5.
		double realincome = Arith.round(Arith.stringToDouble(serviceList.get(
				position).getRealIncome()), 2);
		double totlePri = Arith.round(Arith.stringToDouble(serviceList.get(
				position).getProjectPrice()), 2)
				- realincome;
		holder.tv_boss_member_item_orignprice.setText("总价：￥"
				+ Arith.round(totlePri, 2));

		// A fresh inner adapter is built on each bind, so a recycled row never shows the previous
		// item's cards.
		holder.mlv_boss_membercard_item_list
				.setAdapter(new BossItemItemAdapter(mContext, serviceList.get(
						position).getCards()));

		holder.mlv_boss_membercard_item_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The parent's tag is the outer row index. The shadowing position
						// parameter here is the card's index inside the nested list.
						int num = (Integer) parent.getTag();
						mCallBack.showDialogCallBack(num, position);
					}
				});

		return convertView;
	}

	static class Holder {
		// 照片
		ImageView iv_boss_member_item_photo;
		// 项目名称
		TextView tv_boss_member_item_pname;
		// 小项目名称
		TextView tv_boss_member_item_sname;
		// 原价
		TextView tv_boss_member_item_orignprice;
		// listview
		MyListView mlv_boss_membercard_item_list;
	}

	public interface BossMemberCallBack {
		// 外层项目位置, 点击的卡位置
		public void showDialogCallBack(final int num, int sid);

	}
}
