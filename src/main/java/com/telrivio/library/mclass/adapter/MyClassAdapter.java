/*
 * Feeds a sticky-header grid with VideoItem entries: each cell shows a cover image loaded through
 * ImageLoader and a name, and each header shows the sortName of the item at the position the grid
 * passes in. getHeaderId returns the item's groupId, so the grid uses that value to decide which
 * header an item sits under. A header's 查看全部 view follows isShow, and tapping it, or tapping the
 * header while it shows, reports that header's position through RecommendAdapterBack.clickMore.
 * updateDate swaps the whole list, and every other method reads whatever list it last stored.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.VideoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyClassAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, StickyGridHeadersGridView.OnHeaderClickListener {

    /**
     * Shared by every cell. The small placeholder shows while loading and for an empty URL, a
     * separate drawable marks a failed load, and results are cached in memory and on disk. RGB_565
     * stores two bytes per pixel instead of four, and IN_SAMPLE_INT lets the decoder shrink an
     * image by whole-number factors.
     */
    DisplayImageOptions mOptions;
    private LayoutInflater mInflater;
    private List<VideoItem> VideoHasIdlist = new ArrayList<>();

    private RecommendAdapterBack callBack;

    public MyClassAdapter(Context mContext, RecommendAdapterBack callBack) {

        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showImageOnLoading(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        mInflater = LayoutInflater.from(mContext);
        this.callBack = callBack;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list appear after the
     * next notifyDataSetChanged. A null list is ignored and the old list stays.
     */
    public void updateDate(List<VideoItem> videolist) {
        if (videolist != null) {
            VideoHasIdlist = videolist;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return VideoHasIdlist.size();
    }

    @Override
    public Object getItem(int position) {
        return VideoHasIdlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across updateDate.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mclass_item_myclass_content, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_myclass_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_myclass_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoItem hairPackage = VideoHasIdlist.get(position);

        // A row without a URL gets the placeholder set directly, which also clears the image a
        // recycled cell showed for an earlier item.
        if (!TextUtils.isEmpty(hairPackage.appPhotoFile)) {
            ImageLoader.getInstance().displayImage(hairPackage.appPhotoFile, holder.iv_head, mOptions);
        } else {
            holder.iv_head.setImageResource(R.drawable.img_moren_picture_small);
        }

        holder.tv_name.setText(hairPackage.name);

        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Items meant to share one header need the same groupId, because the grid groups cells by
        // this value.
        return VideoHasIdlist.get(position).groupId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeadViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mclass_item_myclass_title, parent, false);
            holder = new HeadViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_myclass_title);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_myclass_title_all);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }

        if (VideoHasIdlist.get(position).isShow) {
            holder.tv_more.setVisibility(View.VISIBLE);
        } else {
            holder.tv_more.setVisibility(View.GONE);
        }

        // The position rides on the view's tag and is rewritten on every bind, so a recycled
        // header reports the section it now shows, not the one it was inflated for.
        holder.tv_more.setTag(position);

        holder.tv_title.setText(VideoHasIdlist.get(position).sortName);

        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer that goes through its string form and back, so a
                // tag of 5 becomes "5" and then 5.
                int positionclick = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.clickMore(positionclick);

            }
        });
        return convertView;
    }

    /**
     * The grid draws its headers itself and hands a header tap only to its OnHeaderClickListener,
     * so the tap goes on to the header's 查看全部 when it shows.
     */
    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
        View more = view.findViewById(R.id.tv_myclass_title_all);
        if (more.getVisibility() == View.VISIBLE) {
            more.performClick();
        }
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;

    }

    static class HeadViewHolder {
        TextView tv_title;
        TextView tv_more;
    }


    public interface RecommendAdapterBack {
        void clickMore(int position);
    }
}
