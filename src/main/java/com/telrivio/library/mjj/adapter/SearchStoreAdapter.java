/*
 * Shows store search results as one-line rows holding each entry's branch name, in list order. The
 * list comes from the constructor and can be replaced through updateToList, which skips null. The
 * isTag flag chooses between a transparent background with white text and the dynamic_text colour.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.StoreListVo;

import java.util.List;

public class SearchStoreAdapter extends  BaseAdapter{
	
	 private Context context;
	 private List<StoreListVo> pageItems;
	 private boolean isTag;
	 
	 public SearchStoreAdapter(Context context,List<StoreListVo> pageItems, boolean isTag) {
		 this.context = context;
		 this.pageItems = pageItems;
		 this.isTag = isTag;
	 }
	 
	 @Override
	 public int getCount() {
		// size is called directly, so the constructor's list must not be null.
		return pageItems.size();
	 }

	 public void updateToList(List<StoreListVo> pageItems) {
		  if (null != pageItems) {
			   this.pageItems = pageItems;
			   notifyDataSetChanged();
		  }
	 }
	 
	 @Override
	 public Object getItem(int position) {
		return pageItems.get(position);
	 }
	
	 @Override
	 public long getItemId(int position) {
		return position;
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		  Holder holder = null;
		  if(convertView != null){
			  holder = (Holder) convertView.getTag();
		  }else{
			  holder = new Holder();
		      convertView = View.inflate(context, R.layout.newmjj_item_search_store_list, null);;
			  holder.search_line = convertView.findViewById(R.id.search_text);
			  holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
			  convertView.setTag(holder);
		  }
		  // Positions map straight to list indexes, and the row shows only getBranchName.
		  holder.search_text.setText(pageItems.get(position).getBranchName());
		  // The colour is set on every bind rather than at inflation. Only the tag branch sets the
		  // background; the other branch leaves whatever background the layout defines.
		  if(isTag){
			  convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			  holder.search_text.setTextColor(context.getResources().getColor(R.color.base_white));
		  }else{
			  holder.search_text.setTextColor(context.getResources().getColor(R.color.dynamic_text));
			 
		  }
		  return convertView;
	 }
	 static class Holder{
		  private TextView search_text;
		  public View search_line;
	 }
}
