/*
 * Lists hair packages that are already available, one grid cell per HairPackage in the list passed
 * to updateDate. getView reuses cell views through ViewHolder, loads each package picture through
 * the shared ImageLoader with mOptions, and sets up a single "use" button. A tap on that button
 * returns the package's content id as the hosting Activity's result and closes that Activity. The
 * adapter must therefore be built with the Activity that should hand the choice back.
 */
package com.ralvaro.magic_hair.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaro.magic_hair.api.HairPackage;
import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HairDownloadedAdapter extends BaseAdapter {
    private List<HairPackage> hairPackages;
    private LayoutInflater mInflater;
    /**
     * Kept as an Activity rather than a plain Context because the click handler calls setResult
     * and finish on it.
     */
    private Activity mContext;
    // 选项配置
    private DisplayImageOptions mOptions;

    public HairDownloadedAdapter(Activity context) {
        mContext = context;
        hairPackages = new ArrayList<HairPackage>();
        mInflater = LayoutInflater.from(mContext);
        // Images are cached in memory and on disk. They fall back to the small placeholder when
        // the address is empty or loading fails. They are decoded as RGB_565 (2 bytes per pixel)
        // and downscaled by an integer sample factor.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes to it show on the next
     * redraw. A null argument is ignored, and the old list and display stay.
     */
    public void updateDate(List<HairPackage> hairPackages) {
        if (hairPackages != null) {
            this.hairPackages = hairPackages;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.hairPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.hairPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a cell's id changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled cell already carries its holder in its tag, so the findViewById lookups run
        // only when a cell is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.hair_gridview_item_hairpackage, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.operate_button = (TextView) convertView
                    .findViewById(R.id.operate_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HairPackage hairPackage = hairPackages.get(position);

        ImageLoader.getInstance().displayImage(hairPackage.getPicAddress(),
                holder.iv_head, mOptions);
        // Text, clickability and background are set on every bind because a recycled view may
        // still hold another cell's state.
        holder.operate_button.setText("使用");
        holder.operate_button.setClickable(true);
        holder.operate_button
                .setBackgroundResource(R.drawable.hair_use_button_selecter);

        holder.tv_name.setText(hairPackage.getName());
        holder.operate_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 完成
                Intent intent = new Intent();
                // The caller reads the chosen package from the "packageId" extra of the RESULT_OK
                // intent.
                intent.putExtra("packageId", hairPackage.getContentId());
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        ImageView iv_mark;// 推荐，最热，最新
        TextView tv_name;
        TextView operate_button;
    }

}
