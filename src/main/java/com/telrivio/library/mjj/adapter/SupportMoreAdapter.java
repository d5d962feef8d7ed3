/*
 * Lists people from MJJSupport entries with their photo, their name and a follow button whose
 * image depends on followStatus. A click on the button goes to the MJJSupportAdapterCallBack given
 * at construction, together with the entry and the clicked image view, so the caller decides what
 * happens and can change the image. updateToList replaces the data and redraws. Rows are recycled
 * through a holder kept in the view tag, and photos load through ImageLoader with placeholder and
 * caching options.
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

public class SupportMoreAdapter extends BaseAdapter {

    private List<MJJSupport> pageItems;
    private LayoutInflater from;
    private DisplayImageOptions options;
    /**
     * Must be set before any follow button is clicked, since onClick calls it directly.
     */
    private SupportMoreAdapter.MJJSupportAdapterCallBack callback;

    public SupportMoreAdapter(Context context, SupportMoreAdapter.MJJSupportAdapterCallBack callback) {
        this.callback = callback;
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
                .cacheOnDisk(true).build();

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder viewHolder = null;
        if (convertView != null) {
            viewHolder = (holder) convertView.getTag();
        } else {
            viewHolder = new holder();
            convertView = from.inflate(R.layout.newmjj_item_sup, null, false);
            viewHolder.mjj_sup_pic = (ImageView) convertView.findViewById(R.id.mjj_sup_pic);
            viewHolder.mjj_sup_name = (TextView) convertView.findViewById(R.id.mjj_sup_name);
            viewHolder.mjj_sup_focus = (ImageView) convertView.findViewById(R.id.mjj_sup_focus);
            convertView.setTag(viewHolder);
        }
        if(pageItems!=null){
            final MJJSupport uploadPicture = pageItems.get(position);
            if (null != uploadPicture) {
                ImageLoader.getInstance().displayImage(uploadPicture.supportPhoto, viewHolder.mjj_sup_pic, options);
                if (!TextUtils.isEmpty(uploadPicture.supportName)) {
                    viewHolder.mjj_sup_name.setText(uploadPicture.supportName);
                } else {
                    viewHolder.mjj_sup_name.setText("");
                }
                // The status string is compared to "0", "1" and "2", each mapped to its own
                // drawable. A null or empty status shows btn_focus_selecter, and any other
                // non-empty value leaves the image this row already had.
                String status = uploadPicture.followStatus;
                if(!TextUtils.isEmpty(status)){
                    if("0".equals(status)){
                        viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_mjj_focus);
                    }else if("1".equals(status)){
                        viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                    }else if("2".equals(status)){
                        viewHolder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
                    }
                }else
                    viewHolder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                // A new listener is attached on every bind, replacing the one from the row's
                // previous entry, so a click always reports the entry now shown; uploadPicture is
                // final so the anonymous class can capture it.
                viewHolder.mjj_sup_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view passed is the clicked button itself; the cast holds because the
                        // listener is attached only to mjj_sup_focus.
                        callback.clickFocus(uploadPicture,(ImageView)v);
                    }
                });
            }
        }
        return convertView;
    }

    static class holder {
        public ImageView mjj_sup_pic;
        public TextView mjj_sup_name;
        public ImageView mjj_sup_focus;
        public ImageView item_pic_image_operate;
    }

    /**
     * Implemented by the caller to react to follow-button clicks, receiving the entry and the
     * button's image view.
     */
    public static interface MJJSupportAdapterCallBack{
        public void clickFocus(MJJSupport uploadPicture,ImageView imageView);
    }
}
