/*
 * Builds a title bar view by inflating the hair_title_bar layout into itself. Each side has an
 * image button and a text button. Both left controls call the listener's onPre and both right
 * controls call onNext. Clicks do nothing until a listener is set. The setters switch which
 * variant of each side is visible: the text setters hide the image button, and setNextBtnRes hides
 * the right text button. The only constructor takes an AttributeSet, as used when the view is
 * inflated from XML.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;

public class TitleBar extends FrameLayout {

	public static enum Mode {
		NAVIGATION_BAR,
		PAGE_TITLE_BAR
	}
	
	public interface OnNavigationListener {
	    public void onPre();
		public void onNext();
	}
	
	private Mode mMode = Mode.PAGE_TITLE_BAR;
	
	private ImageView mLeftBtn, mRightBtn;
	private TextView mTvTitle, left_btn_text;
	private TextView mRightTxtBtn;
	
	private View mBackground;
	
	private OnNavigationListener mNaviListener;
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// init runs in the constructor, so every child field is set before any setter can be
		// called.
		init();
	}
	
	private void init() {
	
		RelativeLayout viewHeader ;
		// With a null root, the inflated header loses the layout params of its root tag, so they
		// are given again when it is added below as match-parent width and wrap-content height.
		viewHeader = (RelativeLayout) View.inflate(getContext(), R.layout.hair_title_bar, null);
        
		mLeftBtn = (ImageView) viewHeader.findViewById(R.id.left_btn);
		mRightBtn = (ImageView) viewHeader.findViewById(R.id.right_btn);
		left_btn_text = (TextView) viewHeader.findViewById(R.id.left_btn_text);
		mRightTxtBtn = (TextView) viewHeader.findViewById(R.id.right_btn_text);
		mTvTitle = (TextView) viewHeader.findViewById(R.id.title);
		mBackground = viewHeader.findViewById(R.id.topbar_bg);
		
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		addView(viewHeader , lp);

		// The left image and the left text both forward to onPre, so callers get the same event
		// whichever variant is shown.
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so a listener set after init still takes
				// effect.
				if(mNaviListener != null) {
					mNaviListener.onPre();
				}
			}
		});
		
		left_btn_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mNaviListener != null) {
					mNaviListener.onPre();
				}
			}
		});

		// The right image and the right text both forward to onNext.
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mNaviListener != null) {
					mNaviListener.onNext();
				}
			}
		});
		
		mRightTxtBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mNaviListener != null) {
					mNaviListener.onNext();
				}
			}
		});
	}
		
	public void setOnNavigationListener(OnNavigationListener listener) {
		mNaviListener = listener;
	}
	
	public void setTitle(String title) {
	    // Both title setters force white text each time they are called, which overrides any
	    // colour set in the layout, and they make the title visible.
	    mTvTitle.setTextColor(getResources().getColor(R.color.white));
		mTvTitle.setText(title);
		mTvTitle.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(int resid) {
	    mTvTitle.setTextColor(getResources().getColor(R.color.white));
		mTvTitle.setText(resid);
		mTvTitle.setVisibility(View.VISIBLE);
	}
	
	public String getTitle() {
		// If no title has been set, this returns whatever text the layout gave the title view.
		return mTvTitle.getText().toString();
	}
	
	public void setPreBtnRes(int resid) {
		// Both branches pass resid on, so 0 clears the image. The left button is shown either way,
		// and the left text button's visibility is left as it was.
		if(resid != 0){
			mLeftBtn.setImageResource(resid);
		}else{
			mLeftBtn.setImageResource(0);
		}
        mLeftBtn.setVisibility(View.VISIBLE);
	}
	
	public void setNextBtnRes(int resid) {
		// Resource 0 clears the image. The text button is hidden either way, and the image
		// button is shown again, also after setNextBtnText.
		if(resid != 0){
			mRightBtn.setImageResource(resid);
			mRightTxtBtn.setVisibility(View.GONE);
		}else{
			mRightBtn.setImageResource(0);
			mRightTxtBtn.setVisibility(View.GONE);
		}
		mRightBtn.setVisibility(View.VISIBLE);
	}
	
	public void setPreBtnText(String text) {
	    // Showing text on the left hides the left image button, so only one left variant is
	    // visible after this call.
	    left_btn_text.setVisibility(View.VISIBLE);
		mLeftBtn.setVisibility(View.GONE);
		left_btn_text.setText(text);
	}
	
	public void setPreBtnText(int resid) {
	    left_btn_text.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.GONE);
        left_btn_text.setText(resid);
	}

	public void setNextBtnText(String text) {
	    mRightTxtBtn.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.GONE);
		mRightTxtBtn.setText(text);
	}
	
	/**
	 * Unlike the String overload, this one also forces the text colour to white.
	 */
	public void setNextBtnText(int resid) {
	    mRightTxtBtn.setVisibility(View.VISIBLE);
	    mRightTxtBtn.setText(resid);
	    mRightTxtBtn.setTextColor(getResources().getColor(R.color.white));
	    mRightBtn.setVisibility(View.GONE);
	}

	public void setInnerBackground(int resid) {
		// The background is set on the inner topbar_bg view from the layout, not on this
		// FrameLayout.
		mBackground.setBackgroundResource(resid);
	}
}
