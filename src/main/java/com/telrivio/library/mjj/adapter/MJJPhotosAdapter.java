/*
 * Feeds a two-column grid of posted photos. Each cell shows the author's avatar, nickname, an
 * optional verification badge, the photo, a like count and like button, and optionally a follow
 * button. Cell and photo sizes are worked out once in the constructor from the screen width and
 * density, then applied when a cell is first inflated. getView binds each MJJPhotosTag: the follow
 * state and the like state pick the button images, and taps on either button go to the
 * MJJWorksAdapterCallBack given at construction. Items still uploading are drawn from their local
 * file with a tint and a loading label, and their like button ignores taps.
 */
package com.telrivio.library.mjj.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NoUseGridView;
import com.telrivio.library.R;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJPhotosAdapter extends BaseAdapter {

    private boolean isShowFocus = false; //是否显示关注按钮
    private List<MJJPhotosTag> photosTags;
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;
    /**
     * Used for avatars, with its own placeholder. mOptions is used for the photo itself and has a
     * separate failure image.
     */
    private DisplayImageOptions mOptionsUser;

    private Activity mContext;
    private float density;
    private int  picWith;
    /**
     * Receives like and follow taps; the adapter never changes the like state or the count itself.
     */
    private MJJWorksAdapterCallBack callBack;

    public MJJPhotosAdapter(Activity mContext,MJJWorksAdapterCallBack callBack,boolean isShowFocus) {
        this.isShowFocus = isShowFocus;
        this.photosTags = new ArrayList<>();
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.callBack = callBack;
        this.mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small).showImageForEmptyUri(R.drawable.img_moren_picture_small).showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        this.mOptionsUser = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_pic)
                .showImageForEmptyUri(R.drawable.icon_pic)
                .showImageOnFail(R.drawable.icon_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        int screenWidth = BaseApplication.getInstance().getScreenWidth();
        density =  BaseApplication.getInstance().getDensity();
        // Example: a 1080-pixel screen at density 3 gives 8 × 3 × 3 = 72 pixels of gaps, so each
        // photo is (1080 − 72) / 2 = 504 pixels square. The gap is cast to int before it is
        // subtracted, which drops any fraction.
        picWith = (screenWidth - (int)(8f * density  * 3f)) / 2; //两列，扣除三处 8dp 间距
    }

    /**
     * A null list is ignored. Otherwise the list is kept by reference and the grid refreshes.
     */
    public void updateToList(List<MJJPhotosTag> photosTags) {
        if (photosTags != null) {
            this.photosTags = photosTags;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return photosTags.size();
    }

    @Override
    public Object getItem(int position) {
        return photosTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongCall")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.newmjj_gridview_item_photos, null);

            // Sizes are applied only when a cell is inflated. Recycled cells keep them because
            // picWith and density do not change after construction.
            View gridviewLayout = convertView.findViewById(R.id.gridview_layout);
            ViewGroup.LayoutParams layoutParams = gridviewLayout.getLayoutParams();
            // With the 504-pixel example at density 3, the cell becomes 504 wide and 504 + 180 =
            // 684 tall.
            layoutParams.height = picWith + (int)(60 * density); //图片下方另留 60dp
            layoutParams.width = picWith;
            gridviewLayout.setLayoutParams(layoutParams);


            hodler = new ViewHolder();
            hodler.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            hodler.iv_level_image = (ImageView) convertView.findViewById(R.id.iv_level_image);
            hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hodler.tag_image = (RelativeLayout) convertView.findViewById(R.id.tag_image);
            hodler.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            hodler.iv_dz = (ImageView) convertView.findViewById(R.id.iv_dz);
            hodler.tv_dz = (TextView) convertView.findViewById(R.id.tv_dz);
            hodler.iv_focus = (ImageView) convertView.findViewById(R.id.iv_focus);
            hodler.tag_loading = (TextView) convertView.findViewById(R.id.tag_loading);
            hodler.tag_text = (TextView) convertView.findViewById(R.id.tag_text);

            ViewGroup.LayoutParams linearParams = hodler.tag_image.getLayoutParams();
            linearParams.height = picWith;  //图片是1：1 的比例
            linearParams.width = picWith;
            hodler.tag_image.setLayoutParams(linearParams);

            linearParams = hodler.iv_image.getLayoutParams();
            linearParams.height = picWith;  //图片是1：1 的比例
            linearParams.width = picWith;
            hodler.iv_image.setLayoutParams(linearParams);

            convertView.setTag(hodler);
        } else {
            // When the parent NoUseGridView's onMeasure() returns true, the recycled cell is
            // returned without rebinding it to this position.
            if (parent instanceof NoUseGridView) {
                boolean b = ((NoUseGridView) parent).onMeasure();  //测GridView的高度是否变化
                if (b == true) {
                    return convertView;
                }
            }
            hodler = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so recycled cells follow the flag that applies to the whole adapter.
        if(isShowFocus){
            hodler.iv_focus.setVisibility(View.VISIBLE);
        }else{
            hodler.iv_focus.setVisibility(View.GONE);
        }

        final MJJPhotosTag photosTag = photosTags.get(position);

        ImageLoader.getInstance().displayImage(photosTag.getPhoto(), hodler.iv_head, mOptionsUser); // 头像
        hodler.tv_name.setText(photosTag.getCreateOperateName());// 昵称
        ImageLoader.getInstance().displayImage(photosTag.getPicFile(), hodler.iv_image, mOptions); // 照片

        hodler.tag_text.setVisibility(View.GONE); //不在显示该控件

        //首先查看认证状态，是不是需要显示认证图标
        String authenticationLevel =  photosTag.getAuthenticationLevel();
        // The badge is hidden when the level is empty or "0" and shown for any other value.
        if(TextUtils.isEmpty(authenticationLevel) || "0".equals(authenticationLevel)){
            hodler.iv_level_image.setVisibility(View.GONE);
        }else{
            hodler.iv_level_image.setVisibility(View.VISIBLE);
        }

        //查看是否关注他人
        String followStatus =  photosTag.getFollowStatus();
        // Evaluates as (not empty and "1") or "2", so the followed icon appears for "1" or "2".
        // Empty, null, "0" or any other value shows the follow button.
        if (!TextUtils.isEmpty(followStatus) && "1".equals(followStatus) || "2".equals(followStatus)) {
            hodler.iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
        }else{
            hodler.iv_focus.setImageResource(R.drawable.btn_focus_selecter);
        }


        // An empty or null total is shown as "0".
        if (!TextUtils.isEmpty(photosTag.getTotalLike())) {
            hodler.tv_dz.setText(photosTag.getTotalLike());//赞总数
        } else {
            hodler.tv_dz.setText("0");
        }

        if (!TextUtils.isEmpty(photosTag.getSupportStatus()) && "1".equals(photosTag.getSupportStatus())) {
            hodler.iv_dz.setImageResource(R.drawable.btn_mjj_icon_dz_selected); //是否点过赞
        } else {
            hodler.iv_dz.setImageResource(R.drawable.btn_mjj_icon_dz);
        }
        // A new listener on each bind captures this cell's current photosTag and position.
        hodler.iv_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an item that is still uploading do nothing. For an item already liked
                // ("1") a tap only redraws the selected icon. Otherwise the callback gets the
                // position and the tapped ImageView, and handling the like is left to it.
                if(!photosTag.isUploading()){
                    if (!TextUtils.isEmpty(photosTag.getSupportStatus()) && "1".equals(photosTag.getSupportStatus())) {
                        ((ImageView)v).setImageResource(R.drawable.btn_mjj_icon_dz_selected);
                    }else{
                        callBack.clickDz(position, (ImageView) v);
                    }
                }
            }
        });

        hodler.iv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.clickFocus(photosTag, (ImageView) v);
            }
        });

        if (photosTag.isUploading()) { //正在上传中的条目
            ImageLoader.getInstance().displayImage("file://" + photosTag.getPicFile(), hodler.iv_image, mOptions); // 本地照片
            hodler.tag_loading.setVisibility(View.VISIBLE);
            hodler.iv_image.setColorFilter(mContext.getResources().getColor( R.color.image_checked_bg));
        } else {
            hodler.iv_image.setColorFilter(mContext.getResources().getColor( R.color.transparent));
            hodler.tag_loading.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        public ImageView iv_level_image;
        TextView tv_name;

        RelativeLayout tag_image;
        ImageView iv_image;

        ImageView iv_dz;
        ImageView iv_focus;

        public TextView tag_loading;
        TextView tv_dz;
        TextView tag_text;
    }

    /**
     * Implemented by the hosting screen. clickFocus gets the tapped item, while clickDz gets only
     * its position in the list passed to updateToList.
     */
    public interface MJJWorksAdapterCallBack {
        void clickFocus(MJJPhotosTag info, ImageView imageView);

        void clickDz(int position, ImageView imageView);

    }

}
