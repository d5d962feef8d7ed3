/*
 * Builds a three-wheel picker for province, city and district over the tree from LocationData and
 * reports the chosen positions as indexes. The city and district wheels read from two lists that
 * the wheel listeners refill in place whenever a parent wheel moves. After a refill they rebuild
 * the child adapter and reset that wheel to its first item. The dialog is returned unshown.
 * Confirm passes the three current positions to the listener, while cancel and outside touches
 * just close it.
 */
package com.telrivio.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class LocationDialog {
    public interface OnLocationDialogListener {
        public void confirm(int provinceIndex, int cityIndex, int districtIndex);
    }

    /**
     * provinceIndex and cityIndex must be valid positions, or building the first lists throws
     * IndexOutOfBoundsException; districtIndex only positions the wheel.
     */
    public static Dialog dialogCity(final Context mContext, final List<LocationInfo> locationInfos, int provinceIndex, int cityIndex, int districtIndex, final OnLocationDialogListener listener) {

        // Final and refilled in place, because the anonymous listeners below capture these same
        // list objects.
        final List<LocationInfo> cityData = new ArrayList<LocationInfo>();
        final List<LocationInfo> districtData = new ArrayList<LocationInfo>();


        cityData.addAll(locationInfos.get(provinceIndex).branchs);
        districtData.addAll(cityData.get(cityIndex).branchs);

        final Dialog mDialog = new Dialog(mContext, R.style.LoadingDialogStyle);
        mDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(mContext, R.layout.base_dialogs_location, null);
        mDialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = mDialog.getWindow().getAttributes();
        localLayoutParams.gravity = 83;
        localLayoutParams.width = -1;

        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        final WheelView wv_province = (WheelView) view.findViewById(R.id.wv_province);
        final WheelView wv_city = (WheelView) view.findViewById(R.id.wv_city);
        final WheelView wv_district = (WheelView) view.findViewById(R.id.wv_district);

        wv_province.setVisibleItems(7);
        wv_city.setVisibleItems(7);
        wv_district.setVisibleItems(7);

        // 设置列表信息
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getStrArr(locationInfos), 16));
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getStrArr(cityData), 16));
        wv_district.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getStrArr(districtData), 16));
        // 添加省的监听
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Moving to province newValue loads its cities, puts the city wheel back at item 0
                // and fills the districts from that first city; e.g. picking province 3 shows city
                // 0 of province 3 and that city's districts.
                cityData.clear();
                cityData.addAll(locationInfos.get(newValue).branchs);
                // 设置城市列表
                wv_city.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getStrArr(cityData), 16));
                wv_city.setCurrentItem(0);
                // 设置地区列表
                districtData.clear();
                // Guard for a province with no cities: the district list stays empty instead of
                // reading item 0.
                if (cityData != null && cityData.size() > 0)
                    districtData.addAll(cityData.get(0).branchs);
                wv_district.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getStrArr(districtData), 16));
                wv_district.setCurrentItem(0);
            }
        });
        //添加市的监听
        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                districtData.clear();
                // cityData holds the cities the wheel currently shows, so newValue indexes that
                // same list.
                districtData.addAll(cityData.get(newValue).branchs);
                wv_district.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getStrArr(districtData), 16));
                wv_district.setCurrentItem(0);
            }
        });

        wv_district.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                if (listener != null) {
                    // Reports positions, not names; callers look them up in the same locationInfos
                    // tree.
                    listener.confirm(wv_province.getCurrentItem(), wv_city.getCurrentItem(), wv_district.getCurrentItem());
                }

            }
        });

        // Set parent first. When setCurrentItem notifies the changing listeners, a province change
        // resets the city and district wheels to item 0, and a city change resets the district
        // wheel. In any other order, a later parent change would undo the child positions.
        wv_province.setCurrentItem(provinceIndex);
        wv_city.setCurrentItem(cityIndex);
        wv_district.setCurrentItem(districtIndex);

        return mDialog;
    }

    /**
     * Wheel labels are the entry names, in list order.
     */
    private static String[] getStrArr(List<LocationInfo> locationInfos) {
        String[] arr = new String[locationInfos.size()];
        for (int i = 0; i < locationInfos.size(); i++) {
            arr[i] = locationInfos.get(i).name;
        }
        return arr;
    }
}
