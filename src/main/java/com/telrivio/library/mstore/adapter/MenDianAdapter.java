/*
 * Shows MenDianBean entries as rows with a name, a distance followed by KM, and a marker image for
 * entries flagged as top. Rows are recycled through a Holder stored in the view's tag, and
 * updateList swaps the list and redraws.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.MenDianBean;

import java.util.List;

public class MenDianAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenDianBean> mList;

    public MenDianAdapter(Context context, List<MenDianBean> list){
        this.mContext = context;
        this.mList = list;
    }

    /**
     * A null list is ignored; otherwise the reference is replaced and the visible rows are
     * rebound.
     */
    public void updateList(List<MenDianBean> list){
        if (list != null){
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        Holder holder;
        if(itemView == null){
            itemView = View.inflate(mContext, R.layout.mstore_item_mendian, null);
            holder = new Holder();
            holder.iv_recmmend = (ImageView)itemView.findViewById(R.id.iv_recmmend);
            holder.tv_md_name = (TextView)itemView.findViewById(R.id.tv_md_item_name);
            holder.tv_md_address = (TextView)itemView.findViewById(R.id.tv_md_item_address);
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }
        holder.tv_md_name.setText(mList.get(i).getName());
        // The distance is appended as returned with a KM suffix, so a distance of 1.5 shows 1.5KM.
        // It is written into the view held as tv_md_address.
        holder.tv_md_address.setText(mList.get(i).getDistance()+"KM");
        // Only isTop equal to 1 shows the marker. The else branch hides it so a recycled row loses
        // the previous item's marker.
        if (mList.get(i).getIsTop() == 1){
            holder.iv_recmmend.setVisibility(View.VISIBLE);
        } else {
            holder.iv_recmmend.setVisibility(View.GONE);
        }
        return itemView;
    }

    static class Holder {
        TextView tv_md_name;
        TextView tv_md_address;
        ImageView iv_recmmend;
    }
}
