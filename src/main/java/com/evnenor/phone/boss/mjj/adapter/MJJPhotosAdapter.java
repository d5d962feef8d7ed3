/*
 * List adapter for a feed of photo posts. Each row shows avatar, name, time, text, like and
 * comment counts, the main picture, and text tags laid over a square TagImageView. getView binds a
 * row and then posts a message to the adapter's Handler, which reads the tag list stored on the
 * TagImageView and places each tag; any pending message for a recycled row is removed first. Taps
 * on avatar, like, comment and share are reported through MJJWorksAdapterCallBack with the row
 * position, and taps on a tag open MJJFiltratePhotosActivity with the tag text as keyword.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.MJJFiltratePhotosActivity;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.boss.util.StringTransform;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJPhotosAdapter extends BaseAdapter{
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the adapter. Each message carries a TagImageView whose view tag holds its List<MJJContent>.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message message) {
			TagImageView tag_image = (TagImageView) message.obj;
			List<MJJContent> contents = (List<MJJContent>) tag_image.getTag();
			for (int i = 0; i < contents.size(); i++) {
				MJJContent content = contents.get(i);
				// Abscissa and ordinate are scaled as fractions of the view side. Both use screen
				// width because MJJTagImageViewUtil.setSize makes the view a square of that width.
				// For example, an abscissa of 0.5 on a 1080-pixel screen places the tag at x = 540
				// after the int cast.
				int widthX = (int)(StringTransform.str2Float(content.getAbscissa()) * ApplicationEx.getInstance().getDeviceInfo().getScreenWidth());
				int heihtY = (int)(StringTransform.str2Float(content.getOrdinate()) * ApplicationEx.getInstance().getDeviceInfo().getScreenWidth());
				tag_image.addTextTag(content.getContent(), widthX, heihtY,
						false, new View.OnClickListener() {
							public void onClick(View v) {
								//点击跳转到筛选页面
								String content = String.valueOf(v.getTag());
								// The keyword extra is the String form of the clicked tag view's
								// own tag.
								Intent intent = new Intent(mContext, MJJFiltratePhotosActivity.class);
								intent.putExtra("keyword", content);
								mContext.startActivity(intent);
							}
						});
			}
		}
	};
	private LayoutInflater mInflater;
	private List<MJJPhotosTag> photosTags = new ArrayList<MJJPhotosTag>();
	/**
	 * 作品图片 加载图片的属性
	 */
	private DisplayImageOptions mOptions;
	
	/**
	 * Receives row clicks with the position stored on the clicked view, so it must map that index
	 * into the same list last given to updateToList.
	 */
	private MJJWorksAdapterCallBack callBack;
	private Context mContext;
	public MJJPhotosAdapter(Context mContext , MJJWorksAdapterCallBack callBack) {
		super();
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
		this.callBack=callBack;
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_big)//在ImageView加载过程中显示图片
		.showImageForEmptyUri(R.drawable.img_moren_picture_big_shibai)//图片地址为空时显示默认图片
		.showImageOnFail(R.drawable.img_moren_picture_big_shibai)//加载失败时显示图片
		.cacheInMemory()//缓存在内存
		.cacheOnDisc()//磁盘
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片缩放方式
		.build();
	}
	/**
	 * 更新列表
	 */
	public void updateToList(List<MJJPhotosTag> photosTags) {
		// A null list is ignored and the current rows stay.
		if(photosTags != null){
			this.photosTags=photosTags;
			this.notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		return photosTags.size();
	}

	@Override
	public Object getItem(int position) {
		return photosTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.mjj_listview_item_photos, null);
			holder= new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tag_image = (TagImageView) convertView.findViewById(R.id.tag_image);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_dz = (LinearLayout) convertView.findViewById(R.id.ll_dz);
			holder.iv_dz = (ImageView) convertView.findViewById(R.id.iv_dz);
			holder.tv_dz = (TextView) convertView.findViewById(R.id.tv_dz);
			holder.ll_pl = (LinearLayout) convertView.findViewById(R.id.ll_pl);
			holder.tv_pl = (TextView) convertView.findViewById(R.id.tv_pl);
			holder.ll_fx = (LinearLayout) convertView.findViewById(R.id.ll_fx);
			// Sized only when the row is first inflated; recycled rows keep the square size they
			// already have.
			MJJTagImageViewUtil.setSize(holder.tag_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MJJPhotosTag photosTag = photosTags.get(position);
//		加载头像
		ImageLoader.getInstance().displayImage(photosTag.getPhoto(), holder.iv_head);
//		姓名
		holder.tv_name.setText(photosTag.getUserName());
//		时间
		holder.tv_time.setText(photosTag.getCreateDateTime());
//		文档内容
		holder.tv_content.setText(photosTag.getPhotoIdMessage());
		//		点赞状态：1：赞
		if("1".equals(photosTag.getSupportStatus())){
			// Only a support status of exactly "1" shows the selected icon; any other value,
			// including null, shows the plain one.
			holder.iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
		} else {
			holder.iv_dz.setImageResource(R.drawable.mjj_icon_dz);
		}
//		点赞次数
		holder.tv_dz.setText(photosTag.getSupportNum());
//		评论次数
		holder.tv_pl.setText(photosTag.getRemarkNum());
//		加载作品图片
		ImageLoader.getInstance().displayImage(photosTag.getPicFile(), holder.iv_image,mOptions);
//		清除画好的标签
		handler.removeMessages(0, holder.tag_image);
		// The removeMessages call above matches what 0, which is the default of the Message sent
		// below, together with this very view. That call and this one drop both queued and already
		// drawn tags from a recycled row.
		holder.tag_image.clearTagView();
//		画标签
		if (photosTag.getContents()!=null) {
			// The content list rides on the view's tag so the handler can read it back from
			// message.obj; rows without contents end up with no tags.
			holder.tag_image .setTag(photosTag.getContents());
			Message message = new Message();
			message.obj = holder.tag_image;
			handler.sendMessage(message);
		}
		// Positions go into the view tags rather than being captured. Each listener parses its tag
		// back into an int before calling the callback.
		holder.iv_head.setTag(position);
		holder.ll_dz.setTag(position);
		holder.ll_pl.setTag(position);
		holder.ll_fx.setTag(position);
//		点击头像
		holder.iv_head.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				int index = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickTx(index);	
			}
		});
//		点赞
		holder.ll_dz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickDz(index);
			}
		});
//		评论
		holder.ll_pl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickPl(index);
			}
		});
//		分享
		holder.ll_fx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickFx(index);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;//头像
		TextView tv_name;//姓名
		TextView tv_time;//时间
		TagImageView tag_image;//标签
		ImageView iv_image;//照片
		TextView tv_content;//内容
		LinearLayout ll_dz;//点赞
		ImageView iv_dz;
		TextView tv_dz;
		LinearLayout ll_pl;//评论
		TextView tv_pl;
		LinearLayout ll_fx;//分享
		
	}
	/**
	 * 点击头像等按钮的回调接口
	 * 
	 */
	public interface MJJWorksAdapterCallBack {
		/**
		 * 分享
		 */
		public void clickFx(int index);
		/**
		 * 评论
		 */
		public void clickPl(int index);
		/**
		 * 点赞
		 */
		public void clickDz(int index);
		/**
		 * 点击头像
		 */
		public void clickTx(int index);
		
	}
}
