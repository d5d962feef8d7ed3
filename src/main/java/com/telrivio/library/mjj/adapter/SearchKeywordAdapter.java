/*
 * Lists keyword strings in reverse order of the backing list, so the last element appears at the
 * top. getItem and getView both map position p to index size - p - 1, and rows are recycled
 * through a holder kept in the view tag. The isTag flag, fixed at construction, gives rows a
 * transparent background and white text.
 */
package com.telrivio.library.mjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.R;

import java.util.List;

/**
 * 搜索关键字
 */
public class SearchKeywordAdapter extends  BaseAdapter{

     private Context context;
     private List<String> pageItems;
     private boolean isTag;

     public SearchKeywordAdapter(Context context,List<String> pageItems, boolean isTag) {
          this.context = context;
          this.pageItems = pageItems;
          this.isTag = isTag;
     }

     @Override
     public int getCount() {
          // size is called directly, so the list from the constructor must not be null; there is
          // no update method, so changes to that list appear only after notifyDataSetChanged.
          return pageItems.size();
     }

     @Override
     public Object getItem(int position) {
          // With the keywords a, b, c, position 0 returns c and position 2 returns a.
          return pageItems.get(pageItems.size() - position - 1);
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
              convertView = View.inflate(context, R.layout.newmjj_item_search_store_list, null);
              holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
              holder.search_line = convertView.findViewById(R.id.search_line);
              // Styling is applied only at inflation. This is enough because isTag never changes
              // after construction, so every recycled row already carries the right colours.
              if(isTag){
                  convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                  holder.search_text.setTextColor(context.getResources().getColor(R.color.base_white));
              }
              convertView.setTag(holder);
          }
          List<String> pageItems = SearchKeywordAdapter.this.pageItems;
          int length =  pageItems.size();
          holder.search_text.setText(pageItems.get(length-position-1));
          // The same keyword is stored as the text view's tag, where code holding only the view
          // can read it.
          holder.search_text.setTag(pageItems.get(length-position-1));
          return convertView;
     }

     static class Holder{
          private TextView search_text;
          public View search_line;
     }
}
