/*
 * Turns a list of BillItemBean orders into list rows, each with a status text, an action area of
 * four buttons, a price line and product details. getView picks the texts and the visible buttons
 * from payMethod, branchSettlementStatus and branchOrderStatus. For pay methods 0, 1 and 4, unpaid
 * rows depend on a remaining-time value that setTimeCha shifts before it redraws the list. After
 * the status logic, the isShow flag given at construction can hide the action area for every row.
 * Taps on the four buttons reach BillCallBack with the row position, which is stored in each
 * button's tag on every bind.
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
import com.telrivio.library.utils.Arith;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossBuyListAdapter extends BaseAdapter {

	/**
	 * Backing rows, kept by reference as passed in and replaced whole by updateList; getView and
	 * the positions sent to BillCallBack both index this list directly.
	 */
	private List<BillItemBean> bList;
	private Context mContext;
	/**
	 * Receives every action-button tap; it is dereferenced on click without a null check, so a
	 * null callback throws NullPointerException when a button is tapped.
	 */
	private BillCallBack mCallBack;
	/**
	 * Fixed at construction; when false, getView hides the action area and three of its buttons
	 * after the status switch, whatever the status.
	 */
	private boolean isShow ;
	// 操作的间隔时间
	private int timeCha;

	/**
	 * Subtracted from every row's remaining time in getView, and notifyDataSetChanged rebinds the
	 * visible rows so countdown labels follow the new value. E.g. periods 1800 and
	 * Arith.getDiffernet 600 with timeCha 300 gives diff 900, a pending row; with timeCha 1200
	 * diff is 0 and the row is drawn as cancelled.
	 */
	public void setTimeCha(int timeCha) {
		this.timeCha = timeCha;
		notifyDataSetChanged();
	}

	/**
	 * getCount calls bList.size(), so a null list here throws once the adapter is asked for its
	 * count, and updateList cannot later install null.
	 */
	public BossBuyListAdapter(Context mContext, List<BillItemBean> bList, BillCallBack mCallBack ,boolean isShow) {
		this.mContext = mContext;
		this.bList = bList;
		this.mCallBack = mCallBack;
		this.isShow  = isShow;  
	}

	/**
	 * A null argument is ignored and the current rows stay on screen.
	 */
	public void updateList(List<BillItemBean> bList) {
		if (null != bList) {
			this.bList = bList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bList.size();
	}

	/**
	 * Rows are not exposed through getItem; callers index bList by position themselves, as the
	 * callbacks expect.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0, so id-based lookups cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		Holder holder;
		// findViewById runs only when a row is first inflated; reused views carry their Holder in
		// the view tag.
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

		// Setting the position on every bind lets the click listeners read it at tap time, so a
		// recycled view never reports the row it was first made for.
		holder.tv_bill_item_ljzf.setTag(position);
		holder.tv_bill_item_qxdd.setTag(position);
		holder.tv_bill_item_pjdd.setTag(position);
		holder.tv_bill_item_qrsh.setTag(position);

		int  payMethod = bList.get(position).getPayMethod();
		int branchSettlementStatus = bList.get(position).branchSettlementStatus; // 分店结算状态，2:已完成订单，1:已付款，0:未付款，3:已取消订单，4:申请退款，5:已退款
		int branchOrderStatus = bList.get(position).branchOrderStatus; // 分店订单状态（0:未发货，1:待收货，2:已收货）
		int periods = bList.get(position).periods;
		// Combines the row's period with the value Arith.getDiffernet derives from orderDate and
		// serverTime, less the adapter-wide timeCha offset.
		int differnet = Arith.getDiffernet(bList.get(position).orderDate, bList.get(position).serverTime);
		// 剩余的支付时间，小于等于0表示已超时
		int diff = periods - differnet - timeCha;
		// Reset first because the default case hides the status text, and a recycled view would
		// otherwise keep it hidden for a later row with a known pay method.
		holder.tv_bill_item_state.setVisibility(View.VISIBLE);
		// Pay methods 0, 1 and 4 share one status table, 2 has its own, and any other value hides
		// the status text and the action area. Every branch that shows rl_bill_item_deal also sets
		// all four of its buttons, so only branches that hide the container leave the buttons as a
		// previous row had them.
		switch (payMethod) {
		case 0:
		case 4:
		case 1: {

			if (branchSettlementStatus == 0) {

				if (branchOrderStatus == 0) {

					// An unpaid row is actionable only while diff is positive, and the button
					// label embeds Arith.getTime(diff). At zero or below the row reads 已取消 even
					// though its stored statuses are unchanged.
					if (diff > 0) {
						holder.tv_bill_item_state.setText("待付款");
						holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
						holder.tv_bill_item_qrsh.setVisibility(View.GONE);
						holder.tv_bill_item_ljzf.setVisibility(View.VISIBLE);
						holder.tv_bill_item_ljzf.setText("立即支付(" + Arith.getTime(diff) + ")");

						holder.tv_bill_item_qxdd.setVisibility(View.VISIBLE);
						holder.tv_bill_item_pjdd.setVisibility(View.GONE);
						holder.tv_bill_item_price.setVisibility(View.GONE);
						holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
					} else {
						holder.tv_bill_item_price.setVisibility(View.GONE);
						holder.rl_bill_item_deal.setVisibility(View.GONE);
						holder.tv_bill_item_state.setText("已取消");
						holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
					}

				} else if (branchOrderStatus == 1) {

					// Same countdown rule as order status 0, but qrsh is shown beside the pay
					// button and qxdd is hidden.
					if (diff > 0) {
						holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
						holder.tv_bill_item_ljzf.setVisibility(View.VISIBLE);
						holder.tv_bill_item_ljzf.setText("立即支付(" + Arith.getTime(diff) + ")");
						holder.tv_bill_item_qxdd.setVisibility(View.GONE);
						holder.tv_bill_item_pjdd.setVisibility(View.GONE);
						holder.tv_bill_item_price.setVisibility(View.GONE);
						holder.tv_bill_item_qrsh.setVisibility(View.VISIBLE);
						holder.tv_bill_item_state.setText("待付款");
						holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
					} else {
						holder.tv_bill_item_price.setVisibility(View.GONE);
						holder.rl_bill_item_deal.setVisibility(View.GONE);
						holder.tv_bill_item_state.setText("已取消");
						holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
					}

				} else if (branchOrderStatus == 2) {

					// Here only the pay button is offered; qxdd and qrsh are both hidden.
					if (diff > 0) {
						holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
						holder.tv_bill_item_ljzf.setVisibility(View.VISIBLE);
						holder.tv_bill_item_ljzf.setText("立即支付(" + Arith.getTime(diff) + ")");
						holder.tv_bill_item_qxdd.setVisibility(View.GONE);
						holder.tv_bill_item_pjdd.setVisibility(View.GONE);
						holder.tv_bill_item_price.setVisibility(View.GONE);
						holder.tv_bill_item_qrsh.setVisibility(View.GONE);
						holder.tv_bill_item_state.setText("待付款");
						holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
					} else {
						holder.tv_bill_item_price.setVisibility(View.GONE);
						holder.rl_bill_item_deal.setVisibility(View.GONE);
						holder.tv_bill_item_state.setText("已取消");
						holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
					}
				} else {

					// Order statuses outside 0 to 2 on an unpaid row are shown as cancelled
					// without checking diff.
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已取消");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);

				}
			} else if (branchSettlementStatus == 1) {

				// Paid rows ignore diff; only branchOrderStatus decides the text, and
				// tv_bill_item_price is shown only for order statuses 0 to 2.
				if (branchOrderStatus == 0) {
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.VISIBLE);
					holder.tv_bill_item_state.setText("已付款 待发货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
				} else if (branchOrderStatus == 1) {
					// qrsh is the only button offered on this row.
					holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
					holder.tv_bill_item_ljzf.setVisibility(View.GONE);
					holder.tv_bill_item_qxdd.setVisibility(View.GONE);
					holder.tv_bill_item_pjdd.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.VISIBLE);
					holder.tv_bill_item_qrsh.setVisibility(View.VISIBLE);
					holder.tv_bill_item_state.setText("已付款 待收货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
				} else if (branchOrderStatus == 2) {
					holder.tv_bill_item_price.setVisibility(View.VISIBLE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已完成");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else if (branchOrderStatus == 3) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("申请退款");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else if (branchOrderStatus == 4) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已完成");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("状态错误");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				}

			} else if (branchSettlementStatus == 2) {

				// Nothing here shows a price; only order status 1 keeps an action, qrsh.
				if (branchOrderStatus == 0) {
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("待发货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
				} else if (branchOrderStatus == 1) {
					holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
					holder.tv_bill_item_ljzf.setVisibility(View.GONE);
					holder.tv_bill_item_qxdd.setVisibility(View.GONE);
					holder.tv_bill_item_pjdd.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.tv_bill_item_qrsh.setVisibility(View.VISIBLE);
					holder.tv_bill_item_state.setText("待收货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
				} else if (branchOrderStatus == 2) {
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已完成");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				}
			} else if (branchSettlementStatus == 3) {
				holder.tv_bill_item_price.setVisibility(View.GONE);
				holder.rl_bill_item_deal.setVisibility(View.GONE);
				holder.tv_bill_item_state.setText("已取消");
				holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
			} else {

				// Settlement statuses 4 and 5 get their own texts; any other unlisted value falls
				// to 已取消.
				if (branchSettlementStatus == 4) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("申请退款");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else if (branchSettlementStatus == 5) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已退款");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else {

					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已取消");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);

				}

			}
			break;

		}

		// Pay method 2 does not use diff: with settlement status 0 the row still offers qxdd at
		// order status 0 and qrsh at order status 1.
		case 2:

			if (branchSettlementStatus == 0) {

				if (branchOrderStatus == 0) {
					holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
					holder.tv_bill_item_ljzf.setVisibility(View.GONE);
					holder.tv_bill_item_qxdd.setVisibility(View.VISIBLE);
					holder.tv_bill_item_pjdd.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.tv_bill_item_qrsh.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("未发货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_get);
				} else if (branchOrderStatus == 1) {
					holder.rl_bill_item_deal.setVisibility(View.VISIBLE);
					holder.tv_bill_item_ljzf.setVisibility(View.GONE);
					holder.tv_bill_item_qxdd.setVisibility(View.GONE);
					holder.tv_bill_item_pjdd.setVisibility(View.GONE);
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.tv_bill_item_qrsh.setVisibility(View.VISIBLE);
					holder.tv_bill_item_state.setText("待收货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else if (branchOrderStatus == 2) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("待付款,已收货");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else {

					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已取消");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);

				}

			} else if (branchSettlementStatus == 2) {
				holder.tv_bill_item_price.setVisibility(View.GONE);
				holder.rl_bill_item_deal.setVisibility(View.GONE);
				holder.tv_bill_item_state.setText("已完成");
				holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
			} else if (branchSettlementStatus == 1) {
				holder.tv_bill_item_price.setVisibility(View.GONE);
				holder.rl_bill_item_deal.setVisibility(View.GONE);
				holder.tv_bill_item_state.setText("已付款");
				holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
			} else if (branchSettlementStatus == 3) {
				holder.tv_bill_item_price.setVisibility(View.GONE);
				holder.rl_bill_item_deal.setVisibility(View.GONE);
				holder.tv_bill_item_state.setText("已取消");
				holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
			} else {

				if (branchSettlementStatus == 4) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("申请退款");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				} else if (branchSettlementStatus == 5) {
					holder.tv_bill_item_price.setVisibility(View.GONE);
					holder.rl_bill_item_deal.setVisibility(View.GONE);
					holder.tv_bill_item_state.setText("已退款");
					holder.iv_bill_item_tag.setImageResource(R.drawable.icon_bill_got);
				}

			}
			break;

		default:
			holder.rl_bill_item_deal.setVisibility(View.GONE);
			holder.tv_bill_item_state.setVisibility(View.GONE);
			break;
		}

		// Runs after the switch, so it overrides whatever the status branch showed; qrsh is not
		// touched here but is hidden along with its container.
		if(!isShow){ 
			holder.rl_bill_item_deal.setVisibility(View.GONE);
			holder.tv_bill_item_pjdd.setVisibility(View.GONE);
			holder.tv_bill_item_qxdd.setVisibility(View.GONE);
			holder.tv_bill_item_ljzf.setVisibility(View.GONE);
		}
		
		// Default header text; it is replaced by the unit count below when the row has products.
		holder.tv_bill_item_code.setText(bList.get(position).getUserIdName());
		holder.iv_bill_item_tag.setVisibility(View.GONE);

		// Divider and count field are hidden for every row in this adapter.
		holder.view_bill.setVisibility(View.GONE);
		holder.tv_bill_item_count.setVisibility(View.GONE);
		List<ShopCarBean> list = bList.get(position).getProductList();

		// Rows without products skip this block and clear the photo, name and colour the reused
		// view last showed.
		if (null != list && list.size() > 0) {
			ShopCarBean scBean = list.get(0);
			// Only the first product supplies the attribute line. A missing value or the literal
			// string null in either part leaves the field INVISIBLE, so it still takes its layout
			// space.
			if (TextUtils.isEmpty(scBean.attributeName) || TextUtils.isEmpty(scBean.attributeValue) || scBean.attributeName.equals("null")
					|| scBean.attributeValue.equals("null")) {
				holder.tv_bill_item_color.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_bill_item_color.setVisibility(View.VISIBLE);
				holder.tv_bill_item_color.setText(scBean.attributeName + "：" + scBean.attributeValue);
			}

			// Counts units, not product lines: amounts 2 and 3 give 共5件商品.
			int Sum = 0;

			for (int i = 0; i < list.size(); i++) {
				Sum = Sum + list.get(i).getProductAmount();
			}

			holder.tv_bill_item_code.setText("共" + Sum + "件商品");
			// Photo and name come from the bill item itself, not from the first product.
			ImageLoader.getInstance().displayImage(bList.get(position).listPicture, holder.iv_bill_item_photo, mOptions);

			holder.tv_bill_item_name.setText(bList.get(position).productName);
		} else {
			holder.tv_bill_item_color.setVisibility(View.INVISIBLE);
			// A null URI makes the loader show the empty-URI drawable from mOptions instead of the
			// previous row's photo.
			ImageLoader.getInstance().displayImage(null, holder.iv_bill_item_photo, mOptions);
			holder.tv_bill_item_name.setText("");
		}

		// Amount shown is branchPrice minus deductibleCash, floored at zero: 100 and 30 show
		// Arith.round(70), while 30 and 100 show ￥0.00. The text is set even when the switch hid
		// the price field.
		if (Arith.stringToFloat(bList.get(position).branchPrice) - Arith.stringToFloat(bList.get(position).deductibleCash) > 0) {
			holder.tv_bill_item_price.setText("实付：￥" + Arith.round(Arith.stringToFloat(bList.get(position).branchPrice)- Arith.stringToFloat(bList.get(position).deductibleCash)));
		} else {
			holder.tv_bill_item_price.setText("实付：￥0.00");
		}

		// Listeners are created again on each bind, but they take the index from the tag, so the
		// callback receives the row currently shown.
		holder.tv_bill_item_ljzf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				mCallBack.zfCallBack(index);
			}
		});

		holder.tv_bill_item_qxdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				mCallBack.qxCallBack(index);
			}
		});

		holder.tv_bill_item_pjdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				mCallBack.pjCallBack(index);
			}
		});

		holder.tv_bill_item_qrsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				mCallBack.shCallBack(index);
			}
		});

		return view;
	}

	/**
	 * Per-row cache of child views, created once per inflated view and stored in its tag.
	 */
	static class Holder {
		TextView tv_bill_item_code;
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
		ImageView iv_bill_item_tag;
		ImageView iv_bill_item_photo;
		View view_bill;
	}

	/**
	 * Shared by every row: one placeholder for loading and empty URIs and another for failures,
	 * with memory and disk caching. RGB_565 decoding drops alpha and halves memory per pixel
	 * compared with ARGB_8888.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big).showImageOnLoading(R.drawable.img_moren_picture_big).showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Each method receives the position in bList of the row whose button was tapped; which method
	 * fires depends only on which of the four buttons was pressed.
	 */
	public interface BillCallBack {
		public void zfCallBack(int index);

		public void qxCallBack(int index);

		public void pjCallBack(int index);

		public void shCallBack(int index);

	}

}
