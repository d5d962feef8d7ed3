/*
 * Shows a list of ShopCarBean entries as bill-detail rows, each with a photo, name, unit price,
 * optional spec and quantity. Each row inflates its layout once and keeps the child views in a
 * Holder stored as the view tag. Later binds of a recycled row reuse the Holder and refill it from
 * bbList by position. The price is shown as stored unless the discount string converts to a
 * positive integer, in which case it is applied as a percentage.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.Arith;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BillDetailsAdapter extends BaseAdapter {

    private Context mContext;

    // 账单详情
    private List<ShopCarBean> bbList;

    /**
     * Uses one placeholder for loading and empty URIs and a different drawable for failed loads;
     * caches in memory and on disk, and decodes as RGB_565 to use half the bytes per pixel of
     * ARGB_8888.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big)
            .showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Stores the caller's list reference without copying it, so the list must be non-null before
     * getCount is first called.
     */
    public BillDetailsAdapter(Context mContext, List<ShopCarBean> bbList) {
        super();
        this.mContext = mContext;
        this.bbList = bbList;
    }

    @Override
    public int getCount() {
        return bbList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int psoition, View view, ViewGroup parent) {
        Holder holder = null;
        // A null view means no row can be recycled, so the layout is inflated and its children
        // looked up once; otherwise the Holder is read back from the tag.
        if (view == null){
            view = View.inflate(mContext, R.layout.mstore_item_billdetails,null);
            holder=new Holder();
            holder.iv_item_billdetails_spphoto = (ImageView)view.findViewById(R.id.iv_item_billdetails_spphoto);
            holder.tv_item_billdetails_spname = (TextView)view.findViewById(R.id.tv_item_billdetails_spname);
            holder.tv_item_billdetails_spprice = (TextView)view.findViewById(R.id.tv_item_billdetails_spprice);
            holder.tv_item_billdetails_spcolor = (TextView)view.findViewById(R.id.tv_item_billdetails_spcolor);
            holder.tv_item_billdetails_spnum = (TextView)view.findViewById(R.id.tv_item_billdetails_spnum);
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }
        ImageLoader.getInstance().displayImage(bbList.get(psoition).getListPicture(),holder.iv_item_billdetails_spphoto,mOptions);
        holder.tv_item_billdetails_spname.setText(bbList.get(psoition).getProductName());
        // A discount that converts to zero or less means full price; for example discount "85" on
        // price 200 shows the rounded result of 85 * 200 / 100 = 170.
        if (Arith.stringToInt(bbList.get(psoition).discount)<=0){
            holder.tv_item_billdetails_spprice.setText("￥"+bbList.get(psoition).getProductPrice());
        }else{
            float productPrice = bbList.get(psoition).getProductPrice();

            holder.tv_item_billdetails_spprice.setText("￥"+Arith.round(Arith.stringToInt(bbList.get(psoition).discount)*productPrice/100));
        }
        // 判断是否有规格
        if(TextUtils.isEmpty(bbList.get(psoition).attributeName)||TextUtils.isEmpty(bbList.get(psoition).attributeValue)||bbList.get(psoition).attributeName.equals("null")||bbList.get(psoition).attributeValue.equals("null")){
            // Applies when either spec part is empty or holds the text "null"; INVISIBLE keeps the
            // line's space in the row.
            holder.tv_item_billdetails_spcolor.setVisibility(View.INVISIBLE);
        }else{
            // Visibility is set on both branches so a recycled row never keeps the previous item's
            // spec state.
            holder.tv_item_billdetails_spcolor.setVisibility(View.VISIBLE);
            holder.tv_item_billdetails_spcolor.setText(bbList.get(psoition).attributeName + "："
                    + bbList.get(psoition).attributeValue);
        }
        holder.tv_item_billdetails_spnum.setText("x"+bbList.get(psoition).getProductAmount());
        return view;
    }

    /**
     * Caches the row's five child views so that binding a recycled row skips findViewById.
     */
    static class Holder{
        ImageView iv_item_billdetails_spphoto;
        TextView tv_item_billdetails_spname;
        TextView tv_item_billdetails_spprice;
        TextView tv_item_billdetails_spcolor;
        TextView tv_item_billdetails_spnum;
    }
}
