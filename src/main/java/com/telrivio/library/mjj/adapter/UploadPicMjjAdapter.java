/*
 * Shows picked images, one ImageView per item, loading each from local storage through Universal
 * Image Loader. An item with no full path is drawn as an add icon instead of a picture. Otherwise
 * the item's thumbnail path is preferred, and the full path is used only when no thumbnail is set.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UploadPicMjjAdapter extends BaseAdapter {

	private ArrayList<ImageItem> pageItems;
	private LayoutInflater from;
    private DisplayImageOptions options;
	
	public UploadPicMjjAdapter(Context context, ArrayList<ImageItem> pageItems) {
		super();
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		// All load states use the same small placeholder, and images are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();       
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard view recycling: the holder is created together with the inflated row and kept
		// in its tag.
		holder viewHolder;
		if(convertView!=null){
			viewHolder = (holder) convertView.getTag();
		}else{
			viewHolder = new holder();
			convertView = from.inflate(R.layout.newmjj_item_upload_mjj_pic, null, false);
			viewHolder.item_pic_image = (ImageView) convertView
					.findViewById(R.id.item_pic_image);
			convertView.setTag(viewHolder);
		}
		if(pageItems!=null){
			final ImageItem uploadPicture = pageItems.get(position);
			if(uploadPicture!=null){
		         // An empty or null full path shows the add icon, whatever the thumbnail path
		         // holds.
		         if(TextUtils.isEmpty(uploadPicture.getMjjCompletePath())){
		        	viewHolder.item_pic_image.setImageResource(R.drawable.icon_mjj_add);
		         }else{
		        	 if(TextUtils.isEmpty(uploadPicture.getMjjThumbnailPath())){
		        		 ImageLoader.getInstance().displayImage("file://"+uploadPicture.getMjjCompletePath(), viewHolder.item_pic_image, options);
		        	 }else{
			        	ImageLoader.getInstance().displayImage("file://"+uploadPicture.getMjjThumbnailPath(), viewHolder.item_pic_image, options);
		        	 }
		             
		         }
			}
		}
		return convertView;
	}
	
	static class holder{
		public ImageView item_pic_image;
	}

}
