/*
 * Binds a list of ChuZhiBean cards to rows of R.layout.item_membercard. getView inflates a row
 * only when no recycled view is given, caches its child views in a Holder stored as the view tag,
 * and then refills every field from the bean at that position. The bean's type value picks which
 * section is shown, ll_member_jici or ll_member_chuzhi. Each branch sets visibility both ways
 * because a recycled row keeps whatever the previous bean left. updateList swaps in a new list and
 * calls notifyDataSetChanged so the widget asks for its rows again.
 */
package com.telrivio.library.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.member.bean.ChuZhiBean;

import java.util.List;

public class MemberCardAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to look up every string resource that prefixes the displayed
	 * values.
	 */
	private Context mContext;
	/**
	 * Stored as passed, without a copy, and read by position in getCount and getView; only
	 * updateList replaces it.
	 */
	private List<ChuZhiBean> mcList;

	public MemberCardAdapter(Context mContext, List<ChuZhiBean> mcList) {
		this.mContext = mContext;
		this.mcList = mcList;
	}

	/**
	 * A null argument is ignored, so the current list stays and no refresh is triggered.
	 */
	public void updateList(List<ChuZhiBean> mcList) {
		if (mcList != null) {
			this.mcList = mcList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		// The row count follows the current list's size.
		return mcList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// With no row to recycle, a new one is inflated and each child view is looked up once and
		// kept in the Holder; a recycled row takes its Holder back from the tag instead.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_membercard, null);
			holder = new Holder();
			holder.tv_member_count = (TextView) convertView
					.findViewById(R.id.tv_member_count);
			holder.tv_member_type = (TextView) convertView
					.findViewById(R.id.tv_member_type);
			holder.tv_member_id = (TextView) convertView
					.findViewById(R.id.tv_member_id);
			holder.tv_membercard_left = (TextView) convertView
					.findViewById(R.id.tv_membercard_left);
			holder.tv_membercard_zhekou = (TextView) convertView
					.findViewById(R.id.tv_membercard_zhekou);
			holder.tv_membercard_chuzhi_chongdi = (TextView) convertView
					.findViewById(R.id.tv_membercard_chuzhi_chongdi);
			holder.tv_membercard_chuzhi_youxiaoqi = (TextView) convertView
					.findViewById(R.id.tv_membercard_chuzhi_youxiaoqi);
			holder.tv_membercard_chuzhi_user_mendian = (TextView) convertView
					.findViewById(R.id.tv_membercard_chuzhi_user_mendian);
			holder.tv_membercard_chuzhi_use_xiangmu = (TextView) convertView
					.findViewById(R.id.tv_membercard_chuzhi_use_xiangmu);
			holder.iv_member_dong_jie = (ImageView) convertView
					.findViewById(R.id.iv_member_dong_jie);
			holder.ll_member_chuzhi = (LinearLayout) convertView
					.findViewById(R.id.ll_member_chuzhi);
			holder.ll_member_jici = (LinearLayout) convertView
					.findViewById(R.id.ll_member_jici);
			holder.tv_membercard_num = (TextView) convertView
					.findViewById(R.id.tv_membercard_num);
			holder.tv_membercard_jici_pay = (TextView) convertView
					.findViewById(R.id.tv_membercard_jici_pay);
			holder.tv_membercard_jici_youxiao = (TextView) convertView
					.findViewById(R.id.tv_membercard_jici_youxiao);
			holder.tv_membercard_jici_mendian = (TextView) convertView
					.findViewById(R.id.tv_membercard_jici_mendian);
			holder.rl_memebr_count = (RelativeLayout) convertView
					.findViewById(R.id.rl_memebr_count);
			holder.view_member = convertView.findViewById(R.id.view_member);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 判断卡数统计栏是显示还是隐藏
		boolean isShow = mcList.get(position).isSwitchtogen();
		// True shows the rl_memebr_count header and hides view_member, and false does the reverse,
		// so exactly one of the two is visible in each row.
		if (isShow) {
			holder.rl_memebr_count.setVisibility(View.VISIBLE);
			holder.view_member.setVisibility(View.GONE);
		} else {
			holder.rl_memebr_count.setVisibility(View.GONE);
			holder.view_member.setVisibility(View.VISIBLE);
		}
		// 填充卡号
		holder.tv_member_id.setText(mContext.getString(R.string.dsjt_kahao)
				+ mcList.get(position).getCardNumber());
		// 判断是否冻结
		int cardStatus = mcList.get(position).getCardStatus();
		if (cardStatus == 0) {// 0为冻结
			// Any other status hides the icon, which clears one left over from a recycled row.
			holder.iv_member_dong_jie.setVisibility(View.VISIBLE);
		} else {
			holder.iv_member_dong_jie.setVisibility(View.GONE);
		}
		// Made visible on every bind, since no path below hides it.
		holder.tv_member_type.setVisibility(View.VISIBLE);
		// 填充卡名称
		if (TextUtils.isEmpty(mcList.get(position).cardName)) {
			// A null or empty cardName falls back to the msc_huiyuanka string.
			holder.tv_member_type.setText(mContext
					.getString(R.string.msc_huiyuanka));
		} else {
			holder.tv_member_type.setText(mcList.get(position).cardName);
		}
		// 填充类型
		String Type = mcList.get(position).getType();
		// A null or empty Type hides both sections and clears tv_member_count; "1" selects the
		// ll_member_jici section; any other non-empty value selects ll_member_chuzhi.
		if (!TextUtils.isEmpty(Type)) {
			if ("1".equals(Type)) {// 类型为1为计次卡
				holder.ll_member_jici.setVisibility(View.VISIBLE);
				holder.ll_member_chuzhi.setVisibility(View.GONE);
				// 填充服务功数
				holder.tv_member_count.setText(mContext
						.getString(R.string.hy_jicika)
						+ "    ("
						+ mContext.getString(R.string.dzhc_gong)
						+ mcList.get(position).getNum()
						+ mContext.getString(R.string.dzhc_zhang) + ")");
				// 计次卡剩余次数
				holder.tv_membercard_num.setText(mcList.get(position)
						.getRemainingNumber());
				// 计次卡实付款
				holder.tv_membercard_jici_pay.setText(mContext
						.getString(R.string.hy_shifukuan1)
						+ mcList.get(position).getAmount());
				String expirationTime = mcList.get(position).getEndTime();// 计次卡过期时间
				// A null or empty end time shows hy_yongjiuyouxiao after the same
				// dzhc_youxiaoqizhi prefix.
				if (!TextUtils.isEmpty(expirationTime)) {
					holder.tv_membercard_jici_youxiao.setText(mContext
							.getString(R.string.dzhc_youxiaoqizhi)
							+ expirationTime);
				} else {
					holder.tv_membercard_jici_youxiao.setText(mContext
							.getString(R.string.dzhc_youxiaoqizhi)
							+ mContext.getString(R.string.hy_yongjiuyouxiao));
				}
				String cardType = mcList.get(position).getCardType();
				// cardType "1" shows the named branch; any other non-empty value shows
				// hy_jituansy. An empty cardType clears the text.
				if (!TextUtils.isEmpty(cardType)) {
					if ("1".equals(cardType)) {
						// 计次卡使用门店
						holder.tv_membercard_jici_mendian
								.setText(mContext
										.getString(R.string.hy_shiyongmd)
										+ mcList.get(position)
												.getBranchIdName());
					} else {
						holder.tv_membercard_jici_mendian.setText(mContext
								.getString(R.string.hy_shiyongmd)
								+ mContext.getString(R.string.hy_jituansy));
					}
				} else {
					holder.tv_membercard_jici_mendian.setText("");
				}
			} else {
				// Reached for every non-empty Type other than "1"; the count line has the same
				// shape as in the branch above, but starts with hy_chuzhika.
				holder.ll_member_chuzhi.setVisibility(View.VISIBLE);
				holder.ll_member_jici.setVisibility(View.GONE);
				holder.tv_member_count.setText(mContext
						.getString(R.string.hy_chuzhika)
						+ "    ("
						+ mContext.getString(R.string.dzhc_gong)
						+ mcList.get(position).getNum()
						+ mContext.getString(R.string.dzhc_zhang) + ")");
				// 填充卡内余额
				holder.tv_membercard_left.setText(mcList.get(position)
						.getBalance());
				// 填充折扣
				String discount = mcList.get(position).getDiscount();
				// The discount string is parsed as a float and divided by 10: "85" gives 8.5,
				// shown as hy_xiangshouzk + "8.5" + hy_zhe, while "100" gives 10.0 and hides the
				// label. INVISIBLE rather than GONE keeps the label's space in the layout.
				if (!TextUtils.isEmpty(discount)) {
					if ((Float.valueOf(discount) / 10) >= 10) {
						holder.tv_membercard_zhekou.setVisibility(View.INVISIBLE);
					} else {
						// Set visible again because a recycled row may have hidden it.
						holder.tv_membercard_zhekou.setVisibility(View.VISIBLE);
						holder.tv_membercard_zhekou
								.setText(mContext
										.getString(R.string.hy_xiangshouzk)
										+ (Float.valueOf(discount) / 10)
										+ mContext.getString(R.string.hy_zhe));
					}
				} else {
					holder.tv_membercard_zhekou.setVisibility(View.INVISIBLE);
				}
				// 服务充抵
				holder.tv_membercard_chuzhi_chongdi.setText(mContext
						.getString(R.string.dsjt_chongzhi)
						+ mcList.get(position).getAmount()
						+ "元抵"
						+ mcList.get(position).getFee() + "元用");
				String expirationTime = mcList.get(position).getEndTime();// 过期时间
				// As in the count-card branch, a missing end time falls back to hy_yongjiuyouxiao.
				if (!TextUtils.isEmpty(expirationTime)) {
					holder.tv_membercard_chuzhi_youxiaoqi.setText(mContext
							.getString(R.string.dzhc_youxiaoqizhi)
							+ expirationTime);
				} else {
					holder.tv_membercard_chuzhi_youxiaoqi.setText(mContext
							.getString(R.string.dzhc_youxiaoqizhi)
							+ mContext.getString(R.string.hy_yongjiuyouxiao));
				}
				String cardType = mcList.get(position).getCardType();
				// Unlike the count-card branch, a cardType other than "1" shows hy_jituansy alone,
				// without the hy_shiyongmd prefix; an empty cardType clears the text.
				if (!TextUtils.isEmpty(cardType)) {
					if ("1".equals(cardType)) {
						holder.tv_membercard_chuzhi_user_mendian
								.setText(mContext
										.getString(R.string.hy_shiyongmd)
										+ mcList.get(position)
												.getBranchIdName());
					} else {
						holder.tv_membercard_chuzhi_user_mendian
								.setText(mContext
										.getString(R.string.hy_jituansy));
					}
				} else {
					holder.tv_membercard_chuzhi_user_mendian.setText("");
				}
				holder.tv_membercard_chuzhi_use_xiangmu.setText(mContext
						.getString(R.string.msc_fuwuxiangmu)
						+ mcList.get(position).getHairdressingItem());
			}
		} else {
			// Hiding both sections keeps a recycled row from showing either one; the views inside
			// them keep their old text but stay hidden.
			holder.ll_member_jici.setVisibility(View.GONE);
			holder.ll_member_chuzhi.setVisibility(View.GONE);
			holder.tv_member_count.setText("");
		}

		return convertView;
	}

	/**
	 * View cache for one row, set as the row's tag so later binds skip findViewById.
	 */
	static class Holder {
		LinearLayout ll_member_chuzhi, ll_member_jici;
		ImageView iv_member_dong_jie;
		TextView tv_member_count, tv_member_type, tv_member_id,
				tv_membercard_left, tv_membercard_zhekou,
				tv_membercard_chuzhi_chongdi, tv_membercard_num,
				tv_membercard_jici_pay, tv_membercard_chuzhi_youxiaoqi,
				tv_membercard_chuzhi_user_mendian,
				tv_membercard_chuzhi_use_xiangmu, tv_membercard_jici_youxiao,
				tv_membercard_jici_mendian;
		RelativeLayout rl_memebr_count;
		View view_member;
	}
}
