/*
 * Binds a list of pending re-upload records to list rows, each showing a fixed name, a time taken
 * from the record's path name, the first image's text and a thumbnail. Tapping a row's re-upload
 * icon checks that every image file still exists on disk. If they all do, it hands the images and
 * the path name to MJJUploadService through an Intent and drops the record from the list. The
 * adapter keeps the caller's list by reference rather than copying it.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.bean.ReUploadVo;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UploadForReAdapter extends BaseAdapter {

	private List<ReUploadVo> pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	public UploadForReAdapter(Context context, List<ReUploadVo> pageItems) {
		super();
		this.context = context;
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		// Every load state (loading, empty URI, failure) shows the same small placeholder, and
		// loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build(); 
		imageLoader = ImageLoader.getInstance();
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
		// Rows are recycled: a new row is inflated and its child views are looked up once, then
		// the holder is stored as the view's tag so later binds skip findViewById.
		final holder viewHolder;
		if(convertView!=null){
			viewHolder = (holder) convertView.getTag();
		}else{
			viewHolder = new holder();
			convertView = from.inflate(R.layout.newmjj_item_upload_for_re_list, null, false);
			viewHolder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
			viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.item_reupload = (ImageView) convertView.findViewById(R.id.item_reupload);
			convertView.setTag(viewHolder);
		}
		if(pageItems!=null){
			final ReUploadVo uploadVo = pageItems.get(position);
			if(uploadVo!=null){
				viewHolder.item_name.setText("妙境界");
				if(!TextUtils.isEmpty(uploadVo.getPathName())){
					String currentTime;
					try {
						// The path name doubles as a millisecond timestamp; a value that is not a
						// number throws NumberFormatException, which is caught here and leaves the
						// time blank.
						currentTime = getCurrentTime(Long.parseLong(uploadVo.getPathName()));
						// The pattern yields 19 characters, "yyyy-MM-dd HH:mm:ss"; taking the
						// first 16 keeps "yyyy-MM-dd HH:mm" and drops the seconds.
						viewHolder.item_time.setText(currentTime.substring(0, 16));
					} catch (Exception e) {
						e.printStackTrace();
						viewHolder.item_time.setText("");
					}
				}else{
					viewHolder.item_time.setText("");
				}
				// The listener is set again on every bind because a recycled row would otherwise
				// keep the previous record's listener; it captures this position's record.
				viewHolder.item_reupload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<ImageItem> items = uploadVo.getItems();
						boolean isCorrect = true;
						// An empty item list leaves isCorrect true, so the service is still
						// started, with no pictures.
						for(int i = 0;i<items.size();i++){
							if(!TextUtils.isEmpty(items.get(i).getMjjCompletePath())&&new File(items.get(i).getMjjCompletePath()).exists()){

							}else{
								isCorrect = false;
								break;
							}
						}
						if(isCorrect){
							// The folder is <upload data dir>/uploaded/<path name>, the same name
							// read as a timestamp above; it is passed to clearCacheFolder before
							// the service starts.
							File pathName = new File(new File(
										ImageUtils.getMjjUploadDataFileDir(context).getAbsolutePath() + "/uploaded/"), uploadVo.getPathName());
							MJJUploadService.clearCacheFolder(pathName);
							Intent service = new Intent(context,MJJUploadService.class);
							service.putParcelableArrayListExtra("piclist", items);
							service.putExtra("picpath", uploadVo.getPathName());
							context.startService(service);
							// Removes by object and then redraws so the row disappears; because
							// the list is the caller's own, the caller's list loses the record
							// too.
							pageItems.remove(uploadVo);
							notifyDataSetChanged();
						}else{
							ToastUtils.showShort(context, "图片信息已丢失,发布失败");
						}
					}
				});

				String path = null;
				if(uploadVo.getItems()!=null&&!uploadVo.getItems().isEmpty()&&uploadVo.getItems().get(0)!=null){
					ImageItem imageItem = uploadVo.getItems().get(0);
					String content = imageItem.getContent();
					viewHolder.item_content.setText(content);
					path = imageItem.getMjjCompletePath();
				}else{
					viewHolder.item_content.setText("");
				}
				imageLoader.displayImage("file://"+path, viewHolder.item_image, options);
			}
		}
		return convertView;
	}

    /**
     * Formats a millisecond instant with the device's default time zone and locale, building a new
     * formatter on each call.
     */
    public String getCurrentTime(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(date));
    }
	
	/**
	 * Caches one row's child views and is stored as that row's tag.
	 */
	static class holder{
		public ImageView item_reupload;
		private TextView item_name;
		public TextView item_time;
		private ImageView item_image;
		private TextView item_content;
		public RatingBar ratingBar1;
	}
}
