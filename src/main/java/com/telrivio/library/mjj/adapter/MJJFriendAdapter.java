/*
 * Shows followed users and fans as a pickable list for choosing people to @-mention. Rows come
 * from updateToList. add toggles an item in a selection list, and getView shows a check mark only
 * on rows whose item is in that selection. getSelectList and setSelectList let the caller read the
 * chosen people or seed the selection beforehand.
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
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的和我的粉丝
 */
public class MJJFriendAdapter extends BaseAdapter {
    private List<MJJFocusOrFansInfo> pageItems;
    /**
     * The selection is kept apart from pageItems, so it survives updateToList swapping in another
     * page.
     */
    private List<MJJFocusOrFansInfo> selectList = new ArrayList<>(); //要@人的所有数据
    private DisplayImageOptions options;
    private LayoutInflater from;


    public void updateToList(final List<MJJFocusOrFansInfo> pageItems) {
        if (pageItems != null) {
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    //选择@人
    public void add(MJJFocusOrFansInfo vo){
        // Works as a toggle: an item already selected is removed and anything else is appended,
        // with membership decided by the item's equals method. Calling it twice with the same item
        // leaves the selection as it was.
        if(selectList.contains(vo)){
            selectList.remove(vo);
        }else{
            selectList.add(vo);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by getView.
     */
    public List<MJJFocusOrFansInfo> getSelectList(){
        return selectList;
    }
    /**
     * The given list is kept by reference; null leaves the current selection in place.
     */
    public void setSelectList(List<MJJFocusOrFansInfo> selectList){
        if(selectList != null){
            this.selectList = selectList;
        }
    }

    public MJJFriendAdapter(Context context) {
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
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
        holder holder;
        if (null != convertView) {
            holder = (holder) convertView.getTag();
        } else {
            holder = new holder();
            convertView = from.inflate(R.layout.newmjj_item_focus, null, false);
            holder.mjj_sup_pic = (ImageView) convertView.findViewById(R.id.mjj_sup_pic);
            holder.mjj_sup_name = (TextView) convertView.findViewById(R.id.mjj_sup_name);
            holder.mjj_sup_focus = (ImageView) convertView.findViewById(R.id.mjj_sup_focus);
            convertView.setTag(holder);
        }
        if (null != pageItems) {
            final MJJFocusOrFansInfo uploadPicture = pageItems.get(position);

            if (null != uploadPicture) {
                ImageLoader.getInstance().displayImage(uploadPicture.photo, holder.mjj_sup_pic, options);
                // Only beConcernedName is shown here, with no fallback to another name field.
                holder.mjj_sup_name.setText(uploadPicture.beConcernedName);

                // The check-mark image never changes; only its visibility marks a selection.
                // INVISIBLE keeps the row's layout the same whether the person is chosen or not.
                holder.mjj_sup_focus.setImageResource(R.drawable.btn_choose_selected);
                if (selectList.contains(uploadPicture)) {
                    holder.mjj_sup_focus.setVisibility(View.VISIBLE);
                } else {
                    holder.mjj_sup_focus.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    static class holder {
        public ImageView mjj_sup_pic;
        public TextView mjj_sup_name;
        public ImageView item_pic_image_operate;
        public ImageView mjj_sup_focus;
    }

}
