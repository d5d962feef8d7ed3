/*
 * Feeds a list of staff rows with swipe-to-reveal menus, using the swipe library's split between
 * generateView, which only inflates, and fillValues, which binds data. Each row shows a photo or a
 * default image, a name and a role label, and has chat targets and a swipe menu. Chat taps and
 * menu taps report positions through the callback, and a menu tap also closes that row's swipe
 * layout. The list arrives through updateToList.
 */
package com.evnenor.phone.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Designer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ManagementAdapter extends BaseSwipeAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty so the count is zero before the first update.
     */
    private List<Designer> designers = new ArrayList<Designer>();
    private ManagementAdapterCallBack callBack;

    public ManagementAdapter(Context mContext, ManagementAdapterCallBack callBack) {
        mInflater = LayoutInflater.from(mContext);
        this.callBack = callBack;
    }

    public void updateToList(List<Designer> designers) {
        // Null is ignored, keeping the current rows.
        if (designers != null) {
            this.designers = designers;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return designers.size();
    }

    @Override
    public Object getItem(int position) {
        return designers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same view id for its SwipeLayout, and the library finds the swipe
        // container in each row by this id.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Only inflates; binding happens in fillValues, which the base adapter calls with this
        // view or a reused one.
        return mInflater.inflate(R.layout.listview_item_management, parent, false);
    }

    @Override
    public void fillValues(int position, View convertView) {
        ViewHolder holder;
        // A view without a tag has its children looked up anew; a tagged view reuses its holder.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_jb = (TextView) convertView.findViewById(R.id.tv_jb);
            holder.btn_chat = (Button) convertView.findViewById(R.id.btn_chat);
            holder.ll_chat = (LinearLayout) convertView.findViewById(R.id.ll_chat);
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Designer designer = designers.get(position);
        // A null or empty photo falls back to the square default icon instead of starting a load.
        if (designer.getPhoto() != null && !designer.getPhoto().equals("")) {
            ImageLoader.getInstance().displayImage(designer.getPhoto(), holder.iv_head);
        } else {
            holder.iv_head.setImageResource(R.drawable.icon_pic_fang);
        }
        holder.tv_name.setText(designer.getName());
        // Roles 4 and 5 get fixed labels; every other role shows the designer's level text.
        if (designer.getRole() == 4) {
            holder.tv_jb.setText("前台");
        } else if (designer.getRole() == 5) {
            holder.tv_jb.setText("助理");
        } else {
            holder.tv_jb.setText(designer.getLevel());
        }

        // The button and the surrounding layout both report to clickChat, so tapping either one
        // has the same effect.
        holder.btn_chat.setTag(position);
        holder.btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.clickChat(clickPosition);
            }
        });
        holder.ll_chat.setTag(position);
        holder.ll_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(v.getTag()));
                callBack.clickChat(clickPosition);
            }
        });

        // The position is stored on the swipe layout and the swipe layout on the menu, so the
        // menu's listener reaches both through tags set on this bind.
        holder.swipeLayout.setTag(position);
        holder.ll_menu.setTag(holder.swipeLayout);
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwipeLayout swipeLayout = (SwipeLayout) v.getTag();
                int clickPosition;
                clickPosition = Integer.valueOf(String.valueOf(swipeLayout.getTag()));
                callBack.del(clickPosition);
                // Closing after the callback shuts this row's menu once the delete has been
                // reported.
                swipeLayout.close();
            }
        });
    }

    static class ViewHolder {
        ImageView iv_del;
        ImageView iv_head;//头像
        TextView tv_name;//设计师名字
        TextView tv_jb;//职级
        Button btn_chat;//聊天
        LinearLayout ll_chat;
        LinearLayout ll_menu;
        SwipeLayout swipeLayout;
    }

    public interface ManagementAdapterCallBack {
        void del(int position);

        void clickChat(int position);
    }
}
