package com.telrivio.library.mjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A square photo with its tags laid over it, read-only: each tag is the newmjj_tag view placed at
 * (tagX, tagY), styled by its type (2 store, 3 designer), and opens its listener when tapped. The
 * tags are the children after the first two (photo and its overlay).
 */
public class TagImageView extends RelativeLayout {

	private List<View> tagViewList;

	public TagImageView(Context context) {
		super(context);
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds one tag; isMove and the second flag are false at every caller, so tags stay where they
	 * are put.
	 */
	public void addTextTag(String content, int tagX, int tagY, boolean isMove, OnClickListener listener,
			boolean isDelete, String type) {
		if (tagViewList == null) {
			tagViewList = new ArrayList<View>();
		}
		View view = LayoutInflater.from(getContext()).inflate(R.layout.newmjj_tag, this, false);
		TextView text = (TextView) view.findViewById(R.id.tag_text);
		if ("2".equals(type)) {
			text.setBackgroundResource(R.drawable.mjj_tag_store_bg);
		} else if ("3".equals(type)) {
			text.setBackgroundResource(R.drawable.mjj_tag_desinger_bg);
		}
		text.setText(content);
		text.setTag(content);
		if (listener != null) {
			text.setOnClickListener(listener);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Math.max(0, tagX);
		params.topMargin = Math.max(0, tagY);
		addView(view, params);
		tagViewList.add(view);
	}

	public List<View> getTagViewList() {
		return tagViewList;
	}

	public void clearTagView() {
		if (tagViewList != null) {
			for (View view : tagViewList) {
				removeView(view);
			}
			tagViewList.clear();
		}
	}
}
