/*
 * Feeds a list view with remark entries, each row showing a head image, an attached picture, a
 * name, a time, content text and a fixed action label. Callers hand over the whole list through
 * updateToList, which triggers a redraw, and getCount reports zero until then. Each row is
 * inflated once and then reused, with its child views cached in a ViewHolder kept as the row's
 * tag. Both images load through the shared ImageLoader singleton, using one set of display options
 * built in the constructor.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJRemarkInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MJJRemarkAdapter extends BaseAdapter{

    private List<MJJRemarkInfo> pageItems;
    private LayoutInflater from;
    private Context context;
    private DisplayImageOptions options;

    public MJJRemarkAdapter(Context context) {
        this.context = context;
        from = LayoutInflater.from(this.context);
        // The same placeholder drawable is shown while loading, for an empty URI and on failure,
        // and loaded images are cached in memory and on disk, so scrolling back to a row does not
        // fetch again.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    /**
     * A null argument is ignored and the previous list stays shown; the list is kept by reference,
     * so later changes to it appear only after another notifyDataSetChanged.
     */
    public void updateToList(List<MJJRemarkInfo> pageItems) {
        if (null != pageItems) {
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero while no list has been set, so the list view asks for no rows before the first
        // updateToList.
        return pageItems == null ? 0 : pageItems.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder as tag, so the lookups by id below run only
        // when a row is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflating with a null parent and attachToRoot false returns the row view itself,
            // ready to hand back to the list view.
            convertView = from.inflate(R.layout.newmjj_item_remark, null, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_remark_pic = (ImageView) convertView.findViewById(R.id.tv_remark_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_mjj_other = (TextView) convertView.findViewById(R.id.tv_mjj_other);
            convertView.setTag(viewHolder);
        }
        final MJJRemarkInfo uploadPicture = pageItems.get(position);
        if (null != uploadPicture) {
                ImageLoader.getInstance().displayImage(uploadPicture.remarkPhoto, viewHolder.iv_head, options);
                ImageLoader.getInstance().displayImage(uploadPicture.picFile, viewHolder.tv_remark_pic, options);
                // The label is the same for every row; only the fields below depend on the entry.
                viewHolder.tv_mjj_other.setText("评论了");
                viewHolder.tv_name.setText(uploadPicture.remarkName);
                viewHolder.tv_time.setText(uploadPicture.remarkTime);
                viewHolder.tv_content.setText(uploadPicture.content);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        public ImageView tv_remark_pic;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        TextView tv_mjj_other;
    }

    /**
     * Listener contract that receives a remark entry together with the image view it relates to.
     */
    public static interface MJJSupportAdapterCallBack{
        public void clickFocus(MJJRemarkInfo uploadPicture,ImageView imageView);
    }
}
