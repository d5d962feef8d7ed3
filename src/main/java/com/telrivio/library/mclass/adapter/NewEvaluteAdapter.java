/*
 * Lists video comments, turning each NewEvaluteItem into one row with avatar, user name, time and
 * comment text. Rows reuse their child views through a Holder tag. updateData swaps the whole
 * backing list and asks the list to redraw. Avatars load through Universal Image Loader's shared
 * instance, with a bundled placeholder when the item has no photo URL.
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
import com.telrivio.library.mclass.bean.NewEvaluteItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频评价列表：头像、用户名、时间和评价内容
 */
public class NewEvaluteAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced as a whole by updateData, never merged, and read directly by every count and bind
	 * call.
	 */
	private List<NewEvaluteItem> mList;

	public NewEvaluteAdapter(Context context, List<NewEvaluteItem> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * A null list is ignored, so the comments already shown stay on screen.
	 */
	public void updateData(List<NewEvaluteItem> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.mclass_item_evalute, null);
			holder = new Holder();
			holder.iv_evalute_photo = (ImageView) view.findViewById(R.id.iv_evalute_photo);
			holder.tv_evalute_name = (TextView) view.findViewById(R.id.tv_evalute_name);
			holder.tv_evalute_time = (TextView) view.findViewById(R.id.tv_evalute_time);
			holder.tv_evalute_content = (TextView) view.findViewById(R.id.tv_evalute_content);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		NewEvaluteItem item = mList.get(position);
		// The placeholder branch matters for recycled rows: without it, an item lacking a photo
		// would keep the avatar of the item the row showed before.
		if (!TextUtils.isEmpty(item.photo)) {
			ImageLoader.getInstance().displayImage(item.photo, holder.iv_evalute_photo);
		} else {
			holder.iv_evalute_photo.setImageResource(R.drawable.img_moren_picture_small);
		}
		holder.tv_evalute_name.setText(item.userName);
		holder.tv_evalute_time.setText(item.addTime);
		holder.tv_evalute_content.setText(item.commentSection);
		return view;
	}

	/**
	 * Caches the row's four child views in its tag, so getView looks them up only once per
	 * inflation.
	 */
	static class Holder {
		ImageView iv_evalute_photo;
		TextView tv_evalute_name;
		TextView tv_evalute_time;
		TextView tv_evalute_content;
	}
}
