/*
 * Shows city branch entries as rows with a main photo, a name, a star rating and a distance
 * followed by KM. The list is given at construction and can be replaced through updateList, which
 * ignores null and redraws. Each row is inflated once and reused through a holder stored in its
 * tag. Photos load through the ImageLoader captured in the constructor, with a house placeholder
 * for loading, empty URIs and failures.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.CityBranchItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderStoreAdapter extends BaseAdapter {

    private List<CityBranchItem> pageItems;
    private LayoutInflater from;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public OrderStoreAdapter(Context context, List<CityBranchItem> pageItems) {
        // getCount calls size on this list directly, so the constructor argument must not be null.
        this.pageItems = pageItems;
        from = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_house_moren)
                .showImageOnFail(R.drawable.icon_house_moren).showImageOnLoading(R.drawable.icon_house_moren)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // The singleton is kept in a field, and getView uses it for every row instead of calling
        // getInstance each time.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Null is ignored, so the adapter keeps showing the previous list.
     */
    public void updateList(List<CityBranchItem> pageItems){
        if (pageItems != null){
            this.pageItems = pageItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pageItems.size();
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
            convertView = from.inflate(R.layout.newmjj_item_order_store, null, false);
            viewHolder.item_shop_left_image = (ImageView) convertView.findViewById(R.id.item_shop_left_image);
            viewHolder.tv_item_store_name = (TextView) convertView.findViewById(R.id.tv_item_store_name);
            viewHolder.story_ratingBar1 = (RatingBar) convertView.findViewById(R.id.story_ratingBar1);
            viewHolder.tv_item_store_distance = (TextView) convertView.findViewById(R.id.tv_item_store_distance);
            convertView.setTag(viewHolder);
        }
        if (null != pageItems) {

            final CityBranchItem orderStoreVo = pageItems.get(position);
            if (null != orderStoreVo) {

                imageLoader.displayImage(orderStoreVo.mainPhoto, viewHolder.item_shop_left_image, options);

                String store_name = orderStoreVo.name;
                // A null or empty name becomes an empty string, so a recycled row never keeps the
                // previous store's name.
                if (!TextUtils.isEmpty(store_name)) {
                    viewHolder.tv_item_store_name.setText(store_name);
                } else {
                    viewHolder.tv_item_store_name.setText("");
                }

                // avgComRemark goes straight to setRating, and the RatingBar applies its own star
                // count and step to it.
                viewHolder.story_ratingBar1.setRating(orderStoreVo.avgComRemark);
                // The unit is appended with no space and no formatting, so a distance of 3.5
                // renders as 3.5KM.
                viewHolder.tv_item_store_distance.setText(orderStoreVo.distance+"KM");
            }
        }
        return convertView;
    }

    static class holder {
        private ImageView item_shop_left_image;
        public TextView tv_item_store_name;
        private RatingBar story_ratingBar1;
        public TextView tv_item_store_distance;
    }
}
