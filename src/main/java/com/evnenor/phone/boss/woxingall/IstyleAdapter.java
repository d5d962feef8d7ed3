/*
 * Binds a list of DynamicPageItems to item_dynamic rows, reusing recycled rows through a
 * DynamicHolder kept in each row's tag. Each bind sets an avatar and a user image through
 * Universal Image Loader, a name, a status button, an age label computed from the add time, and an
 * optional message panel. Taps on the status button go to the IstyleAdapterCallBack with the row
 * position. The list is held by reference, so a caller that edits it must call updateDate for the
 * rows to redraw.
 */
package com.evnenor.phone.boss.woxingall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.TimeTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class IstyleAdapter extends BaseAdapter {
	private Context mContext;
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_moren_picture_small_shibai) //空白urI的显示
	.showImageOnLoading(R.drawable.img_moren_picture_small) // 加载过程中显示
	.showImageOnFail(R.drawable.img_moren_picture_small_shibai) // 下载过程中出错显示的图片
	.cacheInMemory(true) // 加载图片时会在内存中加载缓存
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565) // 这个属性是设置decode类型,默认的配置为Bitmap.Config.ARGB_8888
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT) //压缩类型为按照宽、高的最小的比例压缩
	.build();
	
	/**
	 * Must be non-null, because each row's button listener calls it directly.
	 */
	private IstyleAdapterCallBack mCallBack;
	/**
	 * Set by reference in the constructor and in updateDate, so it is the caller's own list
	 * object, not a copy.
	 */
	private List<DynamicPageItems> mList = new ArrayList<DynamicPageItems>();
	
	public IstyleAdapter(Context context, List<DynamicPageItems> mDatas, IstyleAdapterCallBack callBack) {
		mContext = context;
		mList = mDatas;
		mCallBack = callBack;
	}
	
	/**
	 * 数据发生改变是更新数据的方法
	 * @param mlist
	 */
	public void updateDate(List<DynamicPageItems> mlist){
		// A null list is ignored and the old one kept. Passing the same list object that is
		// already held is allowed and still redraws, which is how edits made in place get shown.
		if(mlist!=null){
			mList = mlist;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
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
		DynamicHolder dynamicHolder = null;
		// With no recycled row, inflate one and cache its child views in a holder set as its tag,
		// so later reuse skips the findViewById lookups.
		if(convertView == null){
			convertView = View.inflate(mContext,R.layout.item_dynamic, null);
			dynamicHolder = new DynamicHolder();
			dynamicHolder.iv_dynamic_photo = (RoundedImageView)convertView.findViewById(R.id.iv_dynamic_photo);
			dynamicHolder.tv_dynamic_name = (TextView)convertView.findViewById(R.id.tv_dynamic_name);
			dynamicHolder.tv_dynamic_time = (TextView)convertView.findViewById(R.id.tv_dynamic_time);
			dynamicHolder.tv_dynamic_isdesi = (ImageView)convertView.findViewById(R.id.tv_dynamic_isdesi);
			dynamicHolder.tv_dynamic_chat = (TextView)convertView.findViewById(R.id.tv_dynamic_chat);
			dynamicHolder.sciv_dynamic = (SquareCenterImageView)convertView.findViewById(R.id.sciv_dynamic);
			dynamicHolder.ll_dynamic_chat = (LinearLayout)convertView.findViewById(R.id.ll_dynamic_chat);
			convertView.setTag(dynamicHolder);
		}else{
			dynamicHolder = (DynamicHolder)convertView.getTag();
		}
		/**
		 * 头像
		 */
		if(!TextUtils.isEmpty(mList.get(position).getPhoto())){
			// A blank avatar URL never reaches the loader, and the fixed drawable also overwrites
			// whatever avatar a recycled row showed before.
			ImageLoader.getInstance().displayImage(mList.get(position).getPhoto(),dynamicHolder.iv_dynamic_photo,mOptions);
		}else{
			dynamicHolder.iv_dynamic_photo.setImageResource(R.drawable.icon_pic_fang);
		}
		/**
		 * 用户姓名
		 */
		dynamicHolder.tv_dynamic_name.setText(mList.get(position).getName());
		/**
		 * 根据用户当前状态设置显示效果
		 */
		if(mList.get(position).getStatus()==1){
			// Status 1 shows the age label and picks the button image by whether submitStatus is
			// 1. Status 2 and all other values hide the label. Each branch sets visibility
			// explicitly because a recycled row may carry the other state.
			dynamicHolder.tv_dynamic_time.setVisibility(View.VISIBLE);
			if(mList.get(position).getSubmitStatus()==1) {
				dynamicHolder.tv_dynamic_isdesi.setImageResource(R.drawable.btn_wolaisheji_bkdj);
			}else {
				dynamicHolder.tv_dynamic_isdesi.setImageResource(R.drawable.bg_wlsj);
			}
		}else if(mList.get(position).getStatus()==2){
			dynamicHolder.tv_dynamic_isdesi.setImageResource(R.drawable.btn_yishouji);
			dynamicHolder.tv_dynamic_time.setVisibility(View.GONE);
		}else{
			dynamicHolder.tv_dynamic_isdesi.setImageResource(R.drawable.btn_system_close);
			dynamicHolder.tv_dynamic_time.setVisibility(View.GONE);
		}
		/**
		 * 相差时间计算显示
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//创建格式
		String start = mList.get(position).getAddTime();//添加时间
		String end = TimeTools.getNowTime();//当前时间
		long timeEnd = 0;//当前时间
		long timeStart = 0;//添加时间
		try {
			if(TextUtils.isEmpty(start)){
				start = "";
			}
			// A blank add time was turned into an empty string, which throws here. The throw also
			// skips parsing end, so both times stay 0 and TimeTools is given two zeros.
			timeStart = sdf.parse(start).getTime();
			timeEnd = sdf.parse(end).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//相差分钟
		int offMin = TimeTools.getOffectMinutes(timeEnd,timeStart);
		//判断是否在一小时之内
		if(offMin<60){
			// Under 60 minutes shows 刚刚. Otherwise the hour count decides: 1 to 24 shows the count
			// with 小时, 25 to 47 shows 1天, and 0 or 48 and above show 2天. For example, 30 hours
			// gives 1天.
			dynamicHolder.tv_dynamic_time.setText("刚刚");
		}else{
			int offHour = TimeTools.getOffectHour(timeEnd, timeStart);
			if(offHour > 0 && offHour <= 24){
				dynamicHolder.tv_dynamic_time.setText(offHour+"小时");
			}else if(offHour > 24 && offHour < 48){
				dynamicHolder.tv_dynamic_time.setText("1天");
			}else{
				dynamicHolder.tv_dynamic_time.setText("2天");
			}
		}

		if(!TextUtils.isEmpty(mList.get(position).getUserPhoto())){
			ImageLoader.getInstance().displayImage(mList.get(position).getUserPhoto(), dynamicHolder.sciv_dynamic, mOptions);
		}else{
			dynamicHolder.sciv_dynamic.setImageResource(R.drawable.icon_pic_fang);
		}
		
		// Both branches are needed so a recycled row hides or shows its panel to match the current
		// item.
		if(TextUtils.isEmpty(mList.get(position).getMessage())){
			dynamicHolder.ll_dynamic_chat.setVisibility(View.GONE);
		}else{
			dynamicHolder.ll_dynamic_chat.setVisibility(View.VISIBLE);
			dynamicHolder.tv_dynamic_chat.setText(mList.get(position).getMessage());
		}
		
		// Set again on every bind so the captured position is the item now shown, not the item the
		// row held before.
		dynamicHolder.tv_dynamic_isdesi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.styleClick(position);
			}
		});
		return convertView;
	}
	
	public class DynamicHolder{
		RoundedImageView iv_dynamic_photo;//头像
		TextView tv_dynamic_name;//用户姓名
		TextView tv_dynamic_time;//距离时间
		ImageView tv_dynamic_isdesi;//是否可以设计
		TextView tv_dynamic_chat;//留言
		SquareCenterImageView sciv_dynamic;//用户图片
		LinearLayout ll_dynamic_chat;//留言面板
	}
	
	/**
	 * pos is the position getView was bound with.
	 */
	public interface IstyleAdapterCallBack{
		/**
		 * 我来设计接口设计返回
		 * @param pos
		 */
		void styleClick(int pos);
	}
}
