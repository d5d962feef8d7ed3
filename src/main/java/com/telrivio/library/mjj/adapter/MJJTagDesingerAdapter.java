/*
 * Binds designer entries to rows showing a photo, a name, a branch name and a marker that is
 * visible only for recommended entries. Alongside the shown items it keeps a separate selection
 * list. updateToList replaces the displayed items, add toggles one entry in or out of the
 * selection, and setSelectList swaps the whole selection. getView reads only the displayed items,
 * and the selection reaches the caller through getSelectList. Rows are recycled through a holder
 * kept in the view tag, and photos load through the ImageLoader singleton with placeholder and
 * caching options built once.
 */
package com.telrivio.library.mjj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJTagDesinger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MJJTagDesingerAdapter extends BaseAdapter {

    private List<MJJTagDesinger> pageItems;
    private LayoutInflater from;
    private DisplayImageOptions options;
    /**
     * Starts empty rather than null, so add and getSelectList work before any selection has been
     * set.
     */
    private List<MJJTagDesinger> selectList = new ArrayList<MJJTagDesinger>();

    public MJJTagDesingerAdapter(Activity context) {
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

    }

    /**
     * A null argument is ignored and the list already shown stays; otherwise the new list is shown
     * on the redraw.
     */
    public void updateToList(List<MJJTagDesinger> pageItems) {
        if (null != pageItems) {
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles membership: contains and remove use the equals of MJJTagDesinger. For example,
     * calling add twice with the same object adds it and then removes it, leaving the selection as
     * it was; each call redraws.
     */
    public void add(MJJTagDesinger vo){
        if(selectList.contains(vo)){
            selectList.remove(vo);
        }else{
            selectList.add(vo);
        }
        notifyDataSetChanged();
    }

    public List<MJJTagDesinger> getSelectList() {
        return selectList;
    }

    /**
     * A null argument keeps the current selection. The given list is kept by reference, so later
     * add calls change the caller's list, and no redraw is triggered here.
     */
    public void setSelectList(List<MJJTagDesinger> selectList) {
        if (selectList != null){
            this.selectList = selectList;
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
            convertView = from.inflate(R.layout.newmjj_item_tag_desinger, null, false);
            viewHolder.mjj_tag_desinger_pic = (ImageView) convertView.findViewById(R.id.mjj_tag_desinger_pic);
            viewHolder.mjj_tag_desinger_name = (TextView) convertView.findViewById(R.id.mjj_tag_desinger_name);
            viewHolder.mjj_tag_desinger_orderstate = (TextView) convertView.findViewById(R.id.mjj_tag_desinger_orderstate);
            viewHolder.mjj_tag_desinger_storename = (TextView) convertView.findViewById(R.id.mjj_tag_desinger_storename);
            convertView.setTag(viewHolder);
        }
        // Binding reads only pageItems; whether an entry is in the selection list does not change
        // what the row shows.
        if(pageItems!=null){
            final MJJTagDesinger uploadPicture = pageItems.get(position);
            if (null != uploadPicture) {
                ImageLoader.getInstance().displayImage(uploadPicture.designerPhoto, viewHolder.mjj_tag_desinger_pic, options);
                // An empty string is set explicitly because a recycled row would otherwise keep
                // the name of the entry it showed before.
                if (!TextUtils.isEmpty(uploadPicture.designerName)) {
                    viewHolder.mjj_tag_desinger_name.setText(uploadPicture.designerName);
                } else {
                    viewHolder.mjj_tag_desinger_name.setText("");
                }
                if (!TextUtils.isEmpty(uploadPicture.branchName)) {
                    viewHolder.mjj_tag_desinger_storename.setText(uploadPicture.branchName);
                } else {
                    viewHolder.mjj_tag_desinger_storename.setText("");
                }
                // Visibility is set in both branches, so a row reused from a recommended entry
                // does not keep showing the marker.
                if (uploadPicture.isRecommend){
                    viewHolder.mjj_tag_desinger_orderstate.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.mjj_tag_desinger_orderstate.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    static class holder {
        public ImageView mjj_tag_desinger_pic;
        public TextView mjj_tag_desinger_name;
        public TextView mjj_tag_desinger_storename;
        public TextView mjj_tag_desinger_orderstate;
    }
}
