/*
 * Shows a list of orders, one row each, from BossShouYinBean entries. Each row shows a member
 * label, an order-source label, a status panel, a nested read-only list of service items and, when
 * partly paid, a paid and remaining summary. The nested list uses BossShouYinItemAdapter with its
 * staff line hidden. Each row's image button reports its row index through BossSYCallBack. The
 * flag given at construction decides whether the status panel depends on order status.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.bean.BossShouYinBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.view.MyListView;

import java.util.List;

/**
 * 小掌柜首页adapter
 * 
 */
public class BossShouYinAdapter extends BaseAdapter {

	private List<BossShouYinBean> bsyList;


	private Context mContext;

	private BossSYCallBack mCallBack;
	
	// 是否是收银台
	private int flag;

	/**
	 * A non-zero flag makes the status panel appear only for orders whose status is 2.
	 */
	public BossShouYinAdapter(Context mContext, List<BossShouYinBean> bsyList,BossSYCallBack mCallBack,int flag) {
		this.mContext = mContext;
		this.bsyList = bsyList;
		this.mCallBack = mCallBack;
		this.flag = flag;
		
	}

	/**
	 * The flag field keeps its default of 0, so every row shows the status panel.
	 */
	public BossShouYinAdapter(Context mContext, List<BossShouYinBean> bsyList,BossSYCallBack mCallBack) {
		this.mContext = mContext;
		this.bsyList = bsyList;
		this.mCallBack = mCallBack;
		
	}
	/**
	 * A null argument is ignored. Otherwise the list is replaced and the list redraws.
	 */
	public void updateList(List<BossShouYinBean> bsyList) {
		if(bsyList!=null){
			this.bsyList = bsyList;
			notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		return bsyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.boss_item_gm, null);
			holder = new Holder();
			holder.tv_boss_item_gm_name = (TextView) convertView
					.findViewById(R.id.tv_boss_item_gm_name);
			holder.tv_boss_item_gm_dingdanhao = (TextView) convertView
					.findViewById(R.id.tv_boss_item_gm_dingdanhao);
			holder.tv_boss_item_price = (TextView) convertView.findViewById(R.id.tv_boss_item_price);
			
			holder.iv_boss_item_gm = (ImageView) convertView.findViewById(R.id.iv_boss_item_gm);
			
			holder.mlv_boss_item_gm = (MyListView) convertView
					.findViewById(R.id.mlv_boss_item_gm);
			

			holder.rl_boss_item_gm = (RelativeLayout) convertView
					.findViewById(R.id.rl_boss_item_gm);
			
			convertView.setTag(holder);
			// The row index is stored on the image both when the view is created and when it is
			// reused, so the click handler reports the row currently bound.
			holder.iv_boss_item_gm.setTag(position);
		} else {
			holder = (Holder) convertView.getTag();
			holder.iv_boss_item_gm.setTag(position);
		}
		// The nested list is made non-clickable, disabled and unpressed on every bind, so it only
		// displays items.
		holder.mlv_boss_item_gm.setClickable(false);
		holder.mlv_boss_item_gm.setEnabled(false);
		holder.mlv_boss_item_gm.setPressed(false);
		// 已付款
		int status = bsyList.get(position).getStatus();
		// With flag 0 the panel is always shown. Otherwise it shows only for status 2 and is
		// hidden for any other status.
		if(flag!=0){
			if(status ==2){
				holder.rl_boss_item_gm.setVisibility(View.VISIBLE);
			}else{
				holder.rl_boss_item_gm.setVisibility(View.GONE);
			}
		}else{
			holder.rl_boss_item_gm.setVisibility(View.VISIBLE);
		}
		// 会员姓名
		String userName = bsyList.get(position).getUserName();
		// The label falls back from user name to user ID, and shows "散客" when both are empty.
		if (!TextUtils.isEmpty(userName)) {
			holder.tv_boss_item_gm_name.setText("会员：" + userName);
		}else{
			if(!TextUtils.isEmpty(bsyList.get(position).getUserId())){
				holder.tv_boss_item_gm_name.setText("会员：" + bsyList.get(position).getUserId());
			}else{
				holder.tv_boss_item_gm_name.setText("散客");
			}
			
		}

		// 单号
		int type = bsyList.get(position).getType();
		// Maps order source 1 to 4 to its label. Other values clear the text.
		switch (type) {
		case 1:
			holder.tv_boss_item_gm_dingdanhao.setText("手机预约");
			break;
		case 2:
			holder.tv_boss_item_gm_dingdanhao.setText("后台开单");
			break;
		case 3:
			holder.tv_boss_item_gm_dingdanhao.setText("镜台开单");
			break;
		case 4:
			holder.tv_boss_item_gm_dingdanhao.setText("手机开单");
			break;
		default:
			holder.tv_boss_item_gm_dingdanhao.setText("");
			break;
		}
		// 会员项目
		List<ServiceListItem> serviceList = bsyList.get(position)
				.getServiceList();

		// The rows sum real income and project price over all the order's items to build the
		// summary.
		if (serviceList != null && serviceList.size() > 0) {
			holder.mlv_boss_item_gm.setVisibility(View.VISIBLE);
			holder.mlv_boss_item_gm.setAdapter(new BossShouYinItemAdapter(
					mContext, serviceList, false));
			double realIncome = 0;
			double projectPrice = 0;
			for (int i = 0; i < serviceList.size(); i++) {
				realIncome += Arith.stringToDouble(serviceList.get(i)
						.getRealIncome());// 实际收入
				projectPrice += Arith.stringToDouble(serviceList.get(i)
						.getProjectPrice());// 项目单价
			}
			// The summary shows only when something is paid and something remains. For example,
			// items of 100/40 and 60/0 give a paid amount of 40 and a remaining amount of 120. A
			// total of 0 paid, or a fully paid order, hides the summary.
			if (!(realIncome <= 0)
					&& !(Arith.sub(projectPrice, realIncome) <= 0)) {
				holder.tv_boss_item_price.setVisibility(View.VISIBLE);
				holder.tv_boss_item_price.setText("已付" + Arith.round(realIncome, 2) + "元，剩余"
						+ (Arith.round(Arith.sub(projectPrice, realIncome), 2))
						+ "元");
			} else {
				holder.tv_boss_item_price.setVisibility(View.GONE);
			}

		} else {
			// Clearing the adapter keeps a recycled row from showing the previous order's items.
			holder.tv_boss_item_price.setVisibility(View.GONE);
			holder.mlv_boss_item_gm.setAdapter(null);
		}

		// 减少

		holder.iv_boss_item_gm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag holds the row index set during binding.
				int index = (Integer) view.getTag();
				mCallBack.GMCallBack(index);
				
			}
		});

		return convertView;
	}

	static class Holder {
		// 会员姓名
		TextView tv_boss_item_gm_name;
		// 单号
		TextView tv_boss_item_gm_dingdanhao;
		// 减少
		ImageView iv_boss_item_gm;
		// 已支付 未支付
		RelativeLayout rl_boss_item_gm;
		// list数据
		MyListView mlv_boss_item_gm;
		// 已完成和剩多少钱
		TextView tv_boss_item_price;
	}
	
	public interface BossSYCallBack {
		// 点击的位置
				public void GMCallBack(final int num);
				
			}
}
