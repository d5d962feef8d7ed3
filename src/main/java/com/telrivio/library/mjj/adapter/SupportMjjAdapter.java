/*
 * Renders MJJSupport entries as one of two kinds of notification row, chosen by the isZan flag
 * given at construction. One mode shows the supporter's photo, name and time with the content line
 * hidden; the other shows the operator's photo, name, time and a photo message. Both modes reuse
 * the remark row layout and show the entry's picture at the side, using a fixed drawable when the
 * picture path is empty. updateToList replaces the data and redraws, and rows are recycled through
 * a holder kept in the view tag.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJSupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SupportMjjAdapter extends BaseAdapter{

    private List<MJJSupport> pageItems;
    private LayoutInflater from;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Fixed for the adapter's life, so every row of one instance uses the same mode.
     */
    private boolean isZan;

    public SupportMjjAdapter(Context context,boolean isZan) {
        this.context = context;
        this.isZan = isZan;
        from = LayoutInflater.from(this.context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    public void updateToList(List<MJJSupport> pageItems) {
        if (null != pageItems) {
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero until updateToList has supplied a list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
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
        if (pageItems!=null){
            final MJJSupport uploadPicture = pageItems.get(position);
            if (null != uploadPicture) {
                // With isZan true, supportPhoto, supportName and remarkTime fill the row; with
                // false, photo, createOperateName and createDateTime do.
                if (isZan){
                    ImageLoader.getInstance().displayImage(uploadPicture.supportPhoto, viewHolder.iv_head, options);
                    if (!TextUtils.isEmpty(uploadPicture.supportName)) {
                        viewHolder.tv_name.setText(uploadPicture.supportName);
                    } else {
                        viewHolder.tv_name.setText("");
                    }
                    viewHolder.tv_mjj_other.setText("赞了");
                    viewHolder.tv_time.setText(uploadPicture.remarkTime);
                    // The content line is hidden only in this mode; the other mode just sets its
                    // text. Because the mode is fixed per instance, a row is never reused across
                    // modes.
                    viewHolder.tv_content.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(uploadPicture.picFile)) {
                        // Called without the options object, so this picture uses the
                        // ImageLoader's default display options rather than the placeholder and
                        // caching built in the constructor.
                        ImageLoader.getInstance().displayImage(uploadPicture.picFile, viewHolder.tv_remark_pic);
                    } else {
                        // An empty path sets the fallback drawable directly, without asking
                        // ImageLoader.
                        viewHolder.tv_remark_pic.setImageResource(R.drawable.img_moren_picture_small_shibai);
                    }
                }else {
                    ImageLoader.getInstance().displayImage(uploadPicture.photo, viewHolder.iv_head, options);
                    if (!TextUtils.isEmpty(uploadPicture.createOperateName)) {
                        viewHolder.tv_name.setText(uploadPicture.createOperateName);
                    } else {
                        viewHolder.tv_name.setText("");
                    }
                    viewHolder.tv_mjj_other.setText("在照片中提到了你");
                    viewHolder.tv_time.setText(uploadPicture.createDateTime);
                    // photoMessage fills the content line, which this mode leaves with its layout
                    // visibility.
                    viewHolder.tv_content.setText(uploadPicture.photoMessage);
                    if (!TextUtils.isEmpty(uploadPicture.picFile)) {
                        ImageLoader.getInstance().displayImage(uploadPicture.picFile, viewHolder.tv_remark_pic);
                    } else {
                        viewHolder.tv_remark_pic.setImageResource(R.drawable.img_moren_picture_small_shibai);
                    }
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_head;
        private ImageView tv_remark_pic;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private TextView tv_mjj_other;
    }
}
