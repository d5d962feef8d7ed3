/*
 * Binds BillItemBean orders to list rows that show a status label, tag icon, action buttons,
 * first-product summary and paid amount. The caller sets the list, a BillCallBack, an isShow
 * switch and a flag at construction; updateList can replace the list later. For each row, getView
 * sets the action area from the order status first. After that, isShow false hides most actions,
 * and flag 0 switches the header to the user name and hides the tag icon and divider. Each action
 * button carries its row position as its tag, and its click handler passes that position to the
 * matching BillCallBack method.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BillListAdapter extends BaseAdapter {

    private Context mContext;

    private List<BillItemBean> bList;

    /**
     * When false, the action area and three of the buttons are hidden after the status switch, so
     * any visibility that switch chose is overridden.
     */
    private boolean isShow;

    /**
     * A value of 0 shows the user name instead of the pickup code, hides the tag icon and divider,
     * takes photo and name from the order fields, and never offers the evaluate action; any other
     * value gives the opposite.
     */
    private int flag;

    /**
     * The callback is called directly from the button click handlers, so it has to be non-null
     * before any action button can be clicked.
     */
    public BillListAdapter(Context mContext, List<BillItemBean> bList,BillCallBack mCallBack,boolean isShow,int flag) {
        super();
        this.mContext = mContext;
        this.bList = bList;
        this.mCallBack = mCallBack;
        this.isShow = isShow;
        this.flag = flag;
    }

    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big)
            .showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    // 刷新适配器
    public void updateList(List<BillItemBean> bList) {
        // A null list is ignored and the current list and rows stay as they are.
        if (bList != null) {
            this.bList = bList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The row count follows the current list, so the list must not be null.
        return bList.size();
    }

    @Override
    public Object getItem(int psoition) {
        return null;
    }

    @Override
    public long getItemId(int psoition) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.mstore_item_bill, null);
            holder = new Holder();
            holder.tv_bill_item_code = (TextView) view.findViewById(R.id.tv_bill_item_code);
            holder.iv_bill_item_photo = (ImageView) view.findViewById(R.id.iv_bill_item_photo);
            holder.iv_bill_item_tag = (ImageView) view.findViewById(R.id.iv_bill_item_tag);
            holder.tv_bill_item_state = (TextView) view.findViewById(R.id.tv_bill_item_state);
            holder.tv_bill_item_name = (TextView) view.findViewById(R.id.tv_bill_item_name);
            holder.tv_bill_item_color = (TextView) view.findViewById(R.id.tv_bill_item_color);
            holder.tv_bill_item_price = (TextView) view.findViewById(R.id.tv_bill_item_price);
            holder.tv_bill_item_count = (TextView) view.findViewById(R.id.tv_bill_item_count);

            holder.tv_bill_item_ljzf = (TextView) view.findViewById(R.id.tv_bill_item_ljzf);
            holder.tv_bill_item_qxdd = (TextView) view.findViewById(R.id.tv_bill_item_qxdd);
            holder.tv_bill_item_pjdd = (TextView) view.findViewById(R.id.tv_bill_item_pjdd);
            holder.tv_bill_item_qrsh = (TextView) view.findViewById(R.id.tv_bill_item_qrsh);
            holder.rl_bill_item_deal = (RelativeLayout) view.findViewById(R.id.rl_bill_item_deal);
            holder.view_bill = view.findViewById(R.id.view_bill);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Tags are rewritten on every bind, so a recycled row's buttons report the position they
        // show now rather than the row they came from.
        holder.tv_bill_item_ljzf.setTag(position);
        holder.tv_bill_item_qxdd.setTag(position);
        holder.tv_bill_item_pjdd.setTag(position);
        holder.tv_bill_item_qrsh.setTag(position);

        // 支付方式
        int streamType = bList.get(position).getPayMethod();
        // 判断状态
        switch (bList.get(position).getStatus()) {
            // An unpaid order shows pay and cancel and hides the paid-amount line.
            case 0:// 待付款
                holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
                holder.tv_bill_item_ljzf.setVisibility(View.VISIBLE);
                holder.tv_bill_item_qxdd.setVisibility(View.VISIBLE);
                holder.tv_bill_item_pjdd.setVisibility(View.GONE);
                holder.tv_bill_item_price.setVisibility(View.GONE);
                holder.tv_bill_item_qrsh.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("待付款");
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
                break;
            // Paid orders show the amount; the actions depend on delivery status and receiving
            // state.
            case 1:// 已付款
                holder.tv_bill_item_price.setVisibility(View.VISIBLE);
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
                // 获取用户收货状态
                int receiveingState = bList.get(position).getUserReceivingState();
                // 获取送货方式
                int getStreamType = bList.get(position).getFirstApplyBranchIdDeliveryStatus();
                // Only delivery status 1 with receiving state 0 shows confirm-receipt, for example
                // a paid order awaiting delivery. Any other combination hides the whole action
                // area.
                if (getStreamType==1){// 需要送货
                    if (receiveingState == 0) {
                        holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
                        holder.tv_bill_item_ljzf.setVisibility(View.GONE);
                        holder.tv_bill_item_qxdd.setVisibility(View.GONE);
                        holder.tv_bill_item_pjdd.setVisibility(View.GONE);
                        holder.tv_bill_item_qrsh.setVisibility(View.VISIBLE);
                        holder.tv_bill_item_state.setText("待收货");
                    } else {
                        holder.rl_bill_item_deal.setVisibility(View.GONE);
                        holder.tv_bill_item_state.setText("已收货");
                    }
                }else{
                    holder.rl_bill_item_deal.setVisibility(View.GONE);
                    holder.tv_bill_item_state.setText("已付款");
                }
                break;
            // The pay button is offered only for pay methods 0 and 1; for example, pay method 2
            // leaves only cancel visible.
            case 2:// 待处理
                holder.tv_bill_item_price.setVisibility(View.GONE);
                holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
                holder.tv_bill_item_qxdd.setVisibility(View.VISIBLE);
                if (streamType == 0 || streamType == 1) {
                    holder.tv_bill_item_ljzf.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_bill_item_ljzf.setVisibility(View.GONE);
                }
                holder.tv_bill_item_pjdd.setVisibility(View.GONE);
                holder.tv_bill_item_qrsh.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("待处理");
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
                break;
            // Cancelled, refunding and refunded orders all hide the action area and use the second
            // tag icon; only cancelled also hides the amount.
            case 3:// 已取消
                holder.tv_bill_item_price.setVisibility(View.GONE);
                holder.rl_bill_item_deal.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("已取消");
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
                break;
            case 4:// 退款中
                holder.tv_bill_item_price.setVisibility(View.VISIBLE);
                holder.rl_bill_item_deal.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("退款中");
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
                break;
            case 5:// 已退款
                holder.tv_bill_item_price.setVisibility(View.VISIBLE);
                holder.rl_bill_item_deal.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("已退款");
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
                break;
            // A completed order offers only the evaluate action, and only when flag is not 0 and
            // isRemark is not 1.
            case 6:// 已完成
                holder.tv_bill_item_price.setVisibility(View.VISIBLE);
                if(flag==0){
                    holder.rl_bill_item_deal.setVisibility(View.GONE);
                    holder.tv_bill_item_pjdd.setVisibility(View.GONE);
                }else{
                    if(bList.get(position).getIsRemark()==1){// 已评价
                        holder.rl_bill_item_deal.setVisibility(View.GONE);
                        holder.tv_bill_item_pjdd.setVisibility(View.GONE);
                    }else{
                        holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
                        holder.tv_bill_item_pjdd.setVisibility(View.VISIBLE);
                    }
                }
                holder.tv_bill_item_qxdd.setVisibility(View.GONE);
                holder.tv_bill_item_ljzf.setVisibility(View.GONE);
                holder.tv_bill_item_qrsh.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("已完成");
                holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
                break;
            // An unknown status code blanks the label and hides both the amount and the action
            // area, leaving the tag icon as the recycled view had it.
            default:
                holder.tv_bill_item_price.setVisibility(View.GONE);
                holder.rl_bill_item_deal.setVisibility(View.GONE);
                holder.tv_bill_item_state.setText("");
                break;
        }
        // Runs after the switch so that it overrides any buttons the status turned on.
        if(!isShow){
            holder.rl_bill_item_deal.setVisibility(View.GONE);
            holder.tv_bill_item_pjdd.setVisibility(View.GONE);
            holder.tv_bill_item_qxdd.setVisibility(View.GONE);
            holder.tv_bill_item_ljzf.setVisibility(View.GONE);
        }
        // With flag 0 the header shows the order's user name; otherwise it shows the pickup code.
        if(flag==0){// 显示用户名
            holder.tv_bill_item_code.setText(bList.get(position).getUserIdName());
            holder.iv_bill_item_tag.setVisibility(View.GONE);
            holder.view_bill.setVisibility(View.GONE);
        }else{
            holder.iv_bill_item_tag.setVisibility(View.VISIBLE);
            holder.view_bill.setVisibility(View.VISIBLE);
            // 取货码
            holder.tv_bill_item_code.setText("取货码："+bList.get(position).getPickupCode());
        }
        // Spec, photo and name come only from the first product. With a null or empty product
        // list, the spec is hidden and the photo, name and count are reset in this bind.
        List<ShopCarBean> list = bList.get(position).getProductList();
        if (list != null && list.size() > 0) {
            ShopCarBean bean = list.get(0);
            // 判断是否有规格
            if(TextUtils.isEmpty(bean.attributeName)||TextUtils.isEmpty(bean.attributeValue)||bean.attributeName.equals("null")||bean.attributeValue.equals("null")){
                holder.tv_bill_item_color.setVisibility(View.INVISIBLE);
            }else{
                holder.tv_bill_item_color.setVisibility(View.VISIBLE);
                holder.tv_bill_item_color.setText(bean.attributeName + "："
                        + bean.attributeValue);
            }

            // The count is the number of product entries, not the total quantity; for example,
            // three entries show "共3种商品".
            holder.tv_bill_item_count.setText("共" + list.size() + "种商品");

            // Photo and name come from order-level fields when flag is 0, and from the first
            // product otherwise.
            if(flag==0){
                ImageLoader.getInstance().displayImage(bList.get(position).listPicture, holder.iv_bill_item_photo,mOptions);
                holder.tv_bill_item_name.setText(bList.get(position).productName);
            }else{
                ImageLoader.getInstance().displayImage(bean.getListPicture(), holder.iv_bill_item_photo,mOptions);
                holder.tv_bill_item_name.setText(bean.getProductName());
            }
        } else {
            holder.tv_bill_item_color.setVisibility(View.INVISIBLE);
            holder.tv_bill_item_count.setText("共0种商品");
            // With no products, flag 0 still shows the order-level photo and name; other flags
            // load a null URI, which shows the empty-URI placeholder, and clear the name.
            ImageLoader.getInstance().displayImage(flag==0?bList.get(position).listPicture:null, holder.iv_bill_item_photo,mOptions);
            holder.tv_bill_item_name.setText(flag==0?bList.get(position).productName:"");
        }
        // The amount text is set on every bind, including statuses where the switch hid its view.
        holder.tv_bill_item_price.setText("实付：￥" + bList.get(position).getProductCost());


        // 立即支付
        holder.tv_bill_item_ljzf
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time from the tag set during the latest bind
                        // of this row.
                        int tag = (Integer) v.getTag();
                        mCallBack.zfCallBack(tag);
                    }
                });

        // 取消订单
        holder.tv_bill_item_qxdd
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        mCallBack.qxCallBack(tag);
                    }
                });

        // 评价订单
        holder.tv_bill_item_pjdd
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        mCallBack.pjCallBack(tag);
                    }
                });
        // 确认收货
        holder.tv_bill_item_qrsh
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        mCallBack.shCallBack(tag);
                    }
                });
        return view;
    }

    /**
     * Set once in the constructor; each of the four button handlers calls it.
     */
    private BillCallBack mCallBack;

    /**
     * Has one method for each action button: pay, cancel, evaluate and confirm receipt. Each
     * method receives the adapter position of the clicked row.
     */
    public interface BillCallBack {
        public void zfCallBack(int position);

        public void qxCallBack(int position);

        public void pjCallBack(int position);

        public void shCallBack(int position);
    }

    /**
     * Keeps the row's child views, including the four action buttons and their container, so that
     * binding a recycled row does no lookups.
     */
    static class Holder {
        TextView tv_bill_item_code;
        ImageView iv_bill_item_photo;
        ImageView iv_bill_item_tag;
        TextView tv_bill_item_state;
        TextView tv_bill_item_name;
        TextView tv_bill_item_color;
        TextView tv_bill_item_price;
        TextView tv_bill_item_count;
        TextView tv_bill_item_ljzf;
        TextView tv_bill_item_qxdd;
        TextView tv_bill_item_pjdd;
        TextView tv_bill_item_qrsh;
        RelativeLayout rl_bill_item_deal;
        View view_bill;
    }
}
