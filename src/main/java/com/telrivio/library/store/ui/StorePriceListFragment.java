/*
 * Shows one price category: its image, name and item count, plus a ListView of its services
 * through StorePriceListAdapter. newInstance packs the StorePriceInfo into the argument Bundle.
 * onCreateView inflates the layout, finds the views, reads that info back and builds the image
 * options. onActivityCreated then calls updateUI, which needs all of these in place, and a missing
 * info or an empty service list shows the no-data text instead of the list.
 */
package com.telrivio.library.store.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.store.adapter.StorePriceListAdapter;
import com.telrivio.library.store.bean.StorePriceInfo;
import com.telrivio.library.store.bean.StorePriceService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StorePriceListFragment extends BaseFragment {

    private ImageView iv_photo;
    private TextView tv_name;
    private Activity mContext;
    private View mBaseView;
    private TextView tv_number;
    private StorePriceInfo priceInfo;
    private ListView lv_service;
    private DisplayImageOptions mOptions;
    private TextView tv_no_data;

    public static StorePriceListFragment newInstance(StorePriceInfo priceInfo) {
        StorePriceListFragment f = new StorePriceListFragment();
        Bundle bundle = new Bundle();
        // Passing the info through arguments rather than a field lets the fragment manager restore
        // it when it recreates the fragment.
        bundle.putSerializable("priceInfo", priceInfo);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.store_fragment_price_list, container, false);
        initUI();
        bindEvent();
        return mBaseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
    }
    @Override
    protected void initUI() {
        iv_photo = (ImageView) mBaseView.findViewById(R.id.iv_photo);
        tv_name = (TextView) mBaseView.findViewById(R.id.tv_name);
        tv_number = (TextView) mBaseView.findViewById(R.id.tv_number);
        lv_service = (ListView) mBaseView.findViewById(R.id.lv_service);
        tv_no_data = (TextView) mBaseView.findViewById(R.id.tv_no_data);
        Bundle data = getArguments();
        // priceInfo stays null when no arguments were set, and updateUI treats that as no data.
        priceInfo = data != null ? (StorePriceInfo) data.getSerializable("priceInfo") : null;
    }

    @Override
    protected void bindEvent() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha, halving
        // bitmap memory.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_moren_picture_small)       //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_store_price_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_store_price_default)            //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                        //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
    private void updateUI() {
        if(priceInfo != null) {
            ImageLoader.getInstance().displayImage(priceInfo.getAttrImage(), iv_photo, mOptions);
            tv_name.setText(priceInfo.getAttrName());
            // The count text is serviceCount placed unchanged between two string resources, so a
            // serviceCount of "5" appears as 5 between them.
            tv_number.setText(getString(R.string.dzhc_gong) + priceInfo.getServiceCount() + getString(R.string.jmb_xiang));
            List<StorePriceService> services = priceInfo.getServiceList();
            // A null list and an empty list both fall to the no-data branch; the adapter is built
            // only for a non-empty list.
            if(services != null && services.size() >0) {
                tv_no_data.setVisibility(View.GONE);
                lv_service.setVisibility(View.VISIBLE);
                // The adapter gets the info's own list and uses the activity captured in
                // onCreateView as its context.
                lv_service.setAdapter(new StorePriceListAdapter(mContext, priceInfo.getServiceList()));
            } else {
                tv_no_data.setVisibility(View.VISIBLE);
                lv_service.setVisibility(View.GONE);
            }
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            lv_service.setVisibility(View.GONE);
        }
    }
}
