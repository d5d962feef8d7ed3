/*
 * Lists service price entries, one row each with name, price, discount and designer level, plus
 * delete and edit buttons. updateToList swaps in a new list and refreshes the rows. Rows are
 * recycled through a ViewHolder kept as the view tag. Button taps go to the callback as positions,
 * and the adapter never removes or changes entries itself.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MDPriceService;

import java.util.ArrayList;
import java.util.List;

public class MDPriceDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty so no rows show before the first update.
     */
    private List<MDPriceService> priceServices = new ArrayList<MDPriceService>();
    private MDPriceDetailAdapterCallBack callBack;

    public MDPriceDetailAdapter(Context mContext, MDPriceDetailAdapterCallBack callBack) {
        mInflater = LayoutInflater.from(mContext);
        this.callBack = callBack;
    }

    public void updateToList(List<MDPriceService> priceServices) {
        // A null list is ignored, keeping the rows already shown.
        if (priceServices != null) {
            this.priceServices = priceServices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return priceServices.size();
    }

    @Override
    public Object getItem(int position) {
        return priceServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_mdprice_detail, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_designerLevel = (TextView) convertView.findViewById(R.id.tv_designerLevel);
            holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
            convertView.setTag(holder); // 给View添加一个格外的数据
        } else {
            holder = (ViewHolder) convertView.getTag(); // 把数据取出来
        }
        // Every text view is set again on each bind, so a recycled row never shows an earlier
        // entry's values.
        final MDPriceService service = priceServices.get(position);
        holder.tv_name.setText(service.serviceContent);
        holder.tv_price.setText(service.price);
        holder.tv_discount.setText(service.discount);
        holder.tv_designerLevel.setText(service.designerLevel);
        // Each button's tag is reset to the current position on every bind, so a recycled row
        // reports the row it now shows.
        holder.btn_delete.setTag(position);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                // The callback gets only the position; any change to the list is left to it.
                callBack.detele(clickPosition);
            }
        });
        holder.btn_edit.setTag(position);
        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.edit(clickPosition);
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, kept on the row as its tag so findViewById runs only when a row is
     * inflated.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_discount;
        TextView tv_designerLevel;
        Button btn_delete;
        Button btn_edit;
    }

    public interface MDPriceDetailAdapterCallBack {
        void detele(int position);

        void edit(int position);
    }
}
