/*
 * Shows BankBean rows, each with the bank name and a choice mark taken from the bean's flag. The
 * adapter keeps the caller's list itself, so a selection changes by editing flags in that list and
 * then calling notifyDataSetChanged.
 */
package com.telrivio.library.mclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mclass.bean.BankBean;

import java.util.List;

public class SelectbankAdapter extends BaseAdapter {
	private Context mContext;
	private List<BankBean> bList;
	
	public SelectbankAdapter(Context mContext, List<BankBean> bList){
		this.mContext = mContext;
		this.bList = bList;
	}
	@Override
	public int getCount() {
		return bList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_selecte_bank, null);
			holder = new Holder();
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.iv_bank_choose = (ImageView) convertView.findViewById(R.id.iv_bank_choose);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.tv_bank_name.setText(bList.get(position).name);
		
		int flag = bList.get(position).flag;
		// Only 0 means unselected, and any other flag, such as 1 or -1, draws the selected mark.
		// Both branches set the image, so a recycled row never keeps its old mark.
		if(flag == 0){
			holder.iv_bank_choose.setImageResource(R.drawable.btn_choose_normal);
		}else{ 
			holder.iv_bank_choose.setImageResource(R.drawable.btn_choose_selected);
		}
		return convertView;
	}

	class Holder{
		TextView tv_bank_name;
		ImageView iv_bank_choose;
	}
}
