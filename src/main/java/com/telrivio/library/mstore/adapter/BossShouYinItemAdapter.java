/*
 * Shows the service items of one order, one row each, with a photo, an item name, a quantity, a
 * service content line, the project price and an optional stylist/assistant line. getView reuses
 * row views through a Holder tag. The isShow flag given at construction decides whether the staff
 * line may appear. Photos load through Universal Image Loader with large placeholder images and
 * memory and disk caching.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ServiceListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 消费清单
 * 
 */
public class BossShouYinItemAdapter extends BaseAdapter {
	// 加载图片
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_big) // 设置图片在加载期间显示的图片
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private List<ServiceListItem> serviceList;
	private Context mContext;
	/**
	 * When false, the stylist/assistant line is hidden on every row; BossShouYinAdapter builds
	 * this adapter with false.
	 */
	private boolean isShow;
	

	/**
	 * The list is read by getCount straight away and is never replaced, so it must be non-null.
	 */
	public BossShouYinItemAdapter(Context mContext,List<ServiceListItem> serviceList, boolean isShow) {
		this.mContext = mContext;
		this.serviceList = serviceList;
		this.isShow = isShow;
		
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
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.boss_item_gm_item, null);
			holder = new Holder();
			holder.iv_tem_gm_item_photo = (ImageView) convertView
					.findViewById(R.id.iv_tem_gm_item_photo);
			holder.tv_tem_gm_item_name = (TextView) convertView
					.findViewById(R.id.tv_tem_gm_item_name);
			holder.tv_tem_gm_item_num = (TextView) convertView
					.findViewById(R.id.tv_tem_gm_item_num);
			holder.tv_tem_gm_item_sonname = (TextView) convertView
					.findViewById(R.id.tv_tem_gm_item_sonname);
			// 优惠价
			holder.tv_tem_gm_item_yhj = (TextView) convertView
					.findViewById(R.id.tv_tem_gm_item_yhj);
			
			holder.ll_boss_item_gm_dz = (LinearLayout) convertView
					.findViewById(R.id.ll_boss_item_gm_dz);
			holder.tv_boss_item_gm_designername = (TextView) convertView
					.findViewById(R.id.tv_boss_item_gm_designername);
			holder.tv_boss_item_gm_zhuliname = (TextView) convertView
					.findViewById(R.id.tv_boss_item_gm_zhuliname);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The staff line appears only when both the designer ID and the assistant ID are
		// non-empty. The two labels are filled in either way, so toggling visibility is enough
		// when a view is reused.
		if(isShow){
			if(TextUtils.isEmpty(serviceList.get(position).getDesignerUserId())||TextUtils.isEmpty(serviceList.get(position).getAssistantUserId())){
				holder.ll_boss_item_gm_dz.setVisibility(View.GONE);
			}else{
				holder.ll_boss_item_gm_dz.setVisibility(View.VISIBLE);
			}
			holder.tv_boss_item_gm_designername.setText("造型师："+serviceList.get(position).getDesignerUserId());
			holder.tv_boss_item_gm_zhuliname.setText("助理："+serviceList.get(position).getAssistantUserId());
		}else{
			holder.ll_boss_item_gm_dz.setVisibility(View.GONE);
		}
		
		// The price string is shown as stored, with no parsing or rounding.
		holder.tv_tem_gm_item_yhj.setText("￥"+serviceList.get(position)
				.getProjectPrice());

		// Each bind starts a new load into the reused ImageView, and the loading placeholder
		// covers the previous photo.
		ImageLoader.getInstance().displayImage(
				serviceList.get(position).getAttrImage(),
				holder.iv_tem_gm_item_photo, mOptions);

		holder.tv_tem_gm_item_name.setText(serviceList.get(position)
				.getItemName());
		holder.tv_tem_gm_item_num.setText("X"
				+ serviceList.get(position).getQuantity());
		holder.tv_tem_gm_item_sonname.setText(serviceList.get(position)
				.getServiceContent());
		return convertView;
	}

	static class Holder {
		// 照片
		ImageView iv_tem_gm_item_photo;
		// 名字
		TextView tv_tem_gm_item_name;
		// 数量
		TextView tv_tem_gm_item_num;
		// 子服务名字
		TextView tv_tem_gm_item_sonname;
		// 优惠价
		TextView tv_tem_gm_item_yhj;
		
		// 造型师和助理
		LinearLayout ll_boss_item_gm_dz;
		
		// 造型师
		TextView tv_boss_item_gm_designername;
		// 助理
		TextView tv_boss_item_gm_zhuliname;

	}
}
