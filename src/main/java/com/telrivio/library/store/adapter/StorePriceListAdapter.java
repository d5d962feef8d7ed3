/*
 * Binds a list of StorePriceService entries to ListView rows, one row per entry in list order.
 * getView inflates a row only when no recycled view is passed in. It caches the row's five
 * TextViews in a ViewHolder stored as the view's tag, then fills them from the entry at that
 * position. Each row shows either the price alone, or the price with a line and a discount beside
 * it, depending on how the two converted amounts compare.
 */
package com.telrivio.library.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.store.bean.StorePriceService;
import com.telrivio.library.utils.Arith;

import java.util.List;

public class StorePriceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list itself is kept, so getCount and getView read it live.
     */
    private List<StorePriceService> services;

    public StorePriceListAdapter(Context context, List<StorePriceService> services) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.services = services;
    }
    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run once per inflated row.
        if(convertView == null) {
            view = mInflater.inflate(R.layout.store_listview_item_price_list, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_line = (TextView) view.findViewById(R.id.tv_line);
            holder.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        StorePriceService service = services.get(position);

        holder.tv_name.setText(service.getServiceContent());
        holder.tv_price.setText(mContext.getString(R.string.hy_yuanjia) + "￥" + service.getPrice());
        int price = Arith.stringToInt(service.getPrice());
        int discount = Arith.stringToInt(service.getDiscount());
        // The discount shows only when the converted discount is above zero and below the price:
        // amounts of 100 and 80 take this branch, while 100 and 0, or 100 and 120, fall to the
        // plain branch.
        if (discount < price && discount > 0) {
            holder.tv_type.setText(mContext.getString(R.string.jmb_yuanjia));
            holder.tv_price.setText(service.getPrice());
            holder.tv_discount.setText(service.getDiscount());
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.tv_discount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type.setText(mContext.getString(R.string.hy_yuanjia));
            holder.tv_price.setText(service.getPrice());
            holder.tv_line.setVisibility(View.GONE);
            holder.tv_discount.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_price;
        TextView tv_line;
        TextView tv_discount;
    }
}
