/*
 * Shows a grid of movies with a poster and a name. When the logged-in boss's videoRules is not 0,
 * each cell also has a button whose picture follows selectStatus and which passes the position to
 * the callback. The list is fixed at construction.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MovieInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 影片网格。门店只放已添加影片（videoRules 不为 0）时，每项有加入/移除按钮，按钮把位置交给回调。
 */
public class MovieInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept as given and read by getCount without a check, so it must not be null.
	 */
	private List<MovieInfo> movieInfos;
	private MovieInfoAdapterCallBack callBack;

	public MovieInfoAdapter(Context mContext, List<MovieInfo> movieInfos, MovieInfoAdapterCallBack callBack) {
		mInflater = LayoutInflater.from(mContext);
		this.movieInfos = movieInfos;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return movieInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return movieInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item_hairpackage_manage, parent, false);
		}
		MovieInfo movieInfo = movieInfos.get(position);
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// The default poster is set first, so a recycled cell does not show the previous movie
		// while this poster loads.
		iv_image.setImageResource(R.drawable.move_pic_moren);
		ImageLoader.getInstance().displayImage(movieInfo.getPicFile(), iv_image);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(movieInfo.getName());
		// The mark is always hidden in this grid.
		convertView.findViewById(R.id.iv_mark).setVisibility(View.GONE);
		Button btn_jiaru = (Button) convertView.findViewById(R.id.btn_jiaru);
		// Read from the application's BossInfo on every bind. getBossInfo creates a BossInfo when
		// none is held yet.
		if (ApplicationEx.getInstance().getBossInfo().getVideoRules() == 0) {
			btn_jiaru.setVisibility(View.GONE);
		} else {
			btn_jiaru.setVisibility(View.VISIBLE);
			// selectStatus "0" picks one button picture, and any other value, null included, picks
			// the other.
			btn_jiaru.setBackgroundResource("0".equals(movieInfo.getSelectStatus()) ? R.drawable.btn_movie_tjlb : R.drawable.btn_movie_ytjlb);
			// Set only when the button is shown; a hidden button takes no clicks, so a leftover
			// listener cannot fire.
			btn_jiaru.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickButton(position);
				}
			});
		}
		return convertView;
	}

	public interface MovieInfoAdapterCallBack {
		void clickButton(int position);
	}
}
