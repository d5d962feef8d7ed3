/*
 * Binds a list of NewVideoItem to rows showing a cover image, the video name and its upload time,
 * and reuses recycled rows through a Holder kept in the view's tag. updateList swaps in a new list
 * reference and redraws, but skips null.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.NewVideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewVideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewVideoItem> Nlist;
	public NewVideoAdapter(Context context, List<NewVideoItem> list){
		mContext = context;
		this.Nlist = list;
	}

	
	public void updateList(List<NewVideoItem> list){
		if(list != null){
			this.Nlist = list;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return Nlist.size();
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
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		Holder holder;
		if(contentView == null){
			// Inflated with no parent, so the layout parameters on the XML root are not resolved
			// against the list.
			contentView = View.inflate(mContext, R.layout.mclass_item_video, null);
			holder = new Holder();
			holder.iv_new_video_photo = (ImageView) contentView.findViewById(R.id.iv_new_video_photo);
			holder.tv_new_video_name = (TextView) contentView.findViewById(R.id.tv_new_video_name);
			holder.tv_new_video_time = (TextView) contentView.findViewById(R.id.tv_new_video_time);
			holder.tv_new_video_playnnum = (TextView) contentView.findViewById(R.id.tv_new_video_playnnum);
			contentView.setTag(holder);
		}else{
			holder = (Holder) contentView.getTag();
		}
		
		if (!TextUtils.isEmpty(Nlist.get(position).appPhotoFile)) {
			// No DisplayImageOptions are passed, so the loader's configured defaults decide
			// caching and placeholders here.
			ImageLoader.getInstance().displayImage(Nlist.get(position).appPhotoFile, holder.iv_new_video_photo);
		} else {
			// Setting the placeholder for an empty URL also clears the image a recycled row kept
			// from its earlier item.
			holder.iv_new_video_photo.setImageResource(R.drawable.img_moren_picture_small);
		}
		holder.tv_new_video_name.setText(Nlist.get(position).name);
		// The start time follows the fixed 上传时间: label exactly as stored, with no formatting.
		holder.tv_new_video_time.setText("上传时间:"+Nlist.get(position).startTime);
		return contentView;
	}

	public class Holder {
		public ImageView iv_new_video_photo;
		public TextView tv_new_video_name;
		public TextView tv_new_video_time;
		public TextView tv_new_video_playnnum;
	}
}
