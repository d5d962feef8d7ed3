/*
 * Lists followed users or fans with an avatar, a name and a follow-state button. updateToList
 * swaps in a page of MJJFocusOrFansInfo items and the current-user flag, then refreshes. getView
 * binds each row and picks the button image from one of two state fields, depending on that flag.
 * Taps on the button go, with the tapped item and its ImageView, to the MJJSupportAdapterCallBack
 * given at construction, so the caller decides what the tap does and can change the icon itself.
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
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注 粉丝
 */
public class MJJFocusOrFansAdapter extends BaseAdapter {
    private List<MJJFocusOrFansInfo> pageItems;
    private MJJSupportAdapterCallBack callback;
    private DisplayImageOptions options;
    private LayoutInflater from;
    /**
     * Chooses which field drives the button: concernedState when true, secondConcernedState when
     * false.
     */
    private boolean isCurrentUser;


    /**
     * A null list is ignored, and the flag then stays unchanged too, because both are set only
     * inside the check.
     */
    public void updateToList(final List<MJJFocusOrFansInfo> pageItems, boolean isCurrentUser) {
        if (pageItems != null) {
            this.pageItems = pageItems;
            this.isCurrentUser = isCurrentUser;
            notifyDataSetChanged();
        }
    }

    public MJJFocusOrFansAdapter(Context context, MJJSupportAdapterCallBack callback, boolean isCurrentUser) {
        this.callback = callback;
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    public int getCount() {
        // Until updateToList supplies a list, pageItems is null and the list shows no rows.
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
            convertView = from.inflate(R.layout.newmjj_item_focus, null, false);
            holder = new holder();
            holder.mjj_sup_pic = (ImageView) convertView.findViewById(R.id.mjj_sup_pic);
            holder.mjj_sup_name = (TextView) convertView.findViewById(R.id.mjj_sup_name);
            holder.mjj_sup_focus = (ImageView) convertView.findViewById(R.id.mjj_sup_focus);
            convertView.setTag(holder);
        }
        if (null != pageItems) {
            final MJJFocusOrFansInfo uploadPicture = pageItems.get(position);

            if (null != uploadPicture) {
                ImageLoader.getInstance().displayImage(uploadPicture.photo, holder.mjj_sup_pic, options);
                // Rows show beConcernedName when it is present and fall back to fansName, so the
                // same layout serves both followed users and fans.
                if(!TextUtils.isEmpty(uploadPicture.beConcernedName)){
                    holder.mjj_sup_name.setText(uploadPicture.beConcernedName);
                }else{
                    holder.mjj_sup_name.setText(uploadPicture.fansName);
                }

                if(isCurrentUser){ //如果是自己，显示别人有咩有回关自己
//                    关注状态（0：没有关注，1：已经关注，2：互相关注）
                    String concernedState = uploadPicture.concernedState;
                    // "2" shows the mutual-follow icon and "1" the already-followed icon; "0",
                    // null or any other value shows the follow button.
                    if ("2".equals(concernedState)) {
                        holder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
                    }else if ("1".equals(concernedState)) {
                        holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                    } else {
                        holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                    }

                }else{
                    String secondConcernedState = uploadPicture.secondConcernedState; //关注状态（0：没有关注，1：已经关注，2：互相关注）
                    // Same mapping as the branch above, applied to a different field; "0" and
                    // unknown values both end on the follow button.
                    if("0".equals(secondConcernedState)){
                        holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                    }else if("1".equals(secondConcernedState)){
                        holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                    }else if("2".equals(secondConcernedState)){
                        holder.mjj_sup_focus.setImageResource(R.drawable.icon_huxiangguanzhu);
                    }else{
                        holder.mjj_sup_focus.setImageResource(R.drawable.btn_focus_selecter);
                    }
                }

                // A new listener is attached on every bind, so a recycled row reports the item it
                // shows now rather than the one it was first built for.
                holder.mjj_sup_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.clickFocus(uploadPicture, (ImageView) v);
                    }
                });
            }

        }
        return convertView;
    }

    static class holder {
        private ImageView mjj_sup_pic;
        private TextView mjj_sup_name;
        private ImageView mjj_sup_focus;
    }

    /**
     * Implemented by the hosting screen. It receives the tapped row's item and its button, so the
     * button image can be changed after the action.
     */
    public interface MJJSupportAdapterCallBack {
        void clickFocus(MJJFocusOrFansInfo uploadPicture, ImageView imageView);

    }

}
