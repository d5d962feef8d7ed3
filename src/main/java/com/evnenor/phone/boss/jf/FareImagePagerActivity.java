/*
 * Shows a full-screen pager of images and keeps a page indicator and a sliding top toolbar in step
 * with it. The launching Intent supplies the starting index, an array of image URLs and an isPrice
 * flag. The adapter builds one ImageDetailFragment per URL and hands each the shared callBack, so
 * a tap on any image toggles the toolbar. The isShow flag records the toolbar state and is updated
 * only by showTools and hideTools, which slide the bar by toolsHeight. The current page is saved
 * on recreation and takes precedence over the Intent's index.
 */
package com.evnenor.phone.boss.jf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.fragment.ImageDetailFragment;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.DipPx;
import com.evnenor.phone.boss.view.HackyViewPager;

public class FareImagePagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String STATE_POSITION = "STATE_POSITION";
    private Button btn_back;
    private TextView tv_image;
    private int toolsHeight;
    private boolean isShow = false;
    private RelativeLayout rl_top;
    private LinearLayout ll_bottom;
    private ImageView iv_delete;

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private String[] urls;
    private boolean isPrice;
    /**
     * Passed to every fragment the adapter creates; each tap flips the toolbar according to
     * isShow, so isShow must match what is actually on screen.
     */
    ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {

        @Override
        public void touch() {
            if (isShow) {
                hideTools();
            } else {
                showTools();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jf_image_detail_pager);

        // initUI must run first: it looks up the views and reads the Intent extras that bindEvent
        // and the adapter depend on.
        initUI();
        bindEvent();
        // A saved position overrides the "image_index" extra read in initUI; on a fresh start that
        // extra, defaulting to 0, is used.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // This only works after bindEvent has set the adapter; otherwise the pager has no pages to
        // move to.
        mPager.setCurrentItem(pagerPosition);
    }

    private void initUI() {
        toolsHeight = DipPx.dip2px(FareImagePagerActivity.this, 50);
        Intent intent = getIntent();
        pagerPosition = intent.getIntExtra("image_index", 0);
        urls = intent.getStringArrayExtra("image_urls");
        isPrice = intent.getBooleanExtra("isPrice", false);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        indicator = (TextView) findViewById(R.id.indicator);

        btn_back = (Button) findViewById(R.id.btn_back);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_image = (TextView) findViewById(R.id.tv_image);
        // The toolbar title is chosen by the isPrice extra: a price-list label when it is true, an
        // image-detail label otherwise, including when the extra is missing.
        if (isPrice) {
            tv_image.setText("价目表");
        } else {
            tv_image.setText("图片详情");
        }
    }

    private void bindEvent() {
        rl_top.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        btn_back.setOnClickListener(this);

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        showTools();
        // The indicator starts at one-based page 1 over the adapter count; after that,
        // onPageSelected keeps it current.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());

        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Any scroll-state change, such as starting a drag, hides a visible toolbar, so
            // swiping clears the bar out of the way.
            public void onPageScrollStateChanged(int arg0) {
                if (isShow) {
                    hideTools();
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // arg0 is zero-based, so 1 is added. For example, selecting position 2 of 5 URLs shows
            // page 3 of 5.
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());

                indicator.setText(text);

            }

        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so that onCreate can restore it after rotation or process
        // recreation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }


    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // If the "image_urls" extra is absent, urls is null, and this yields zero pages
            // instead of throwing.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager requests only positions in [0, getCount()), so this index stays within
            // fileList.
            String url = fileList[position];
            return ImageDetailFragment.newInstance(url, callBack);
        }

    }

    private void showTools() {
        isShow = true;
        // First puts the bar back at its laid-out position with a zero top margin, because
        // hideTools leaves it parked at -toolsHeight. It then animates from -toolsHeight down to 0
        // over 200 ms.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        rl_top.clearAnimation();
        rl_top.setLayoutParams(params);
        TranslateAnimation an2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -toolsHeight, Animation.ABSOLUTE, 0);
        an2.setInterpolator(new LinearInterpolator());
        an2.setDuration(200);
        an2.setFillAfter(true);
        an2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // fillAfter holds the last frame until this point, where the animation is cleared and
            // the zero margin is applied for real.
            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                rl_top.clearAnimation();
                rl_top.setLayoutParams(params);
            }
        });
        rl_top.startAnimation(an2);
    }

    private void hideTools() {
        isShow = false;
        // Starts from a zero margin so that the upward slide begins at the visible position,
        // whatever state the bar was left in.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        rl_top.clearAnimation();
        rl_top.setLayoutParams(params);
        TranslateAnimation an2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -toolsHeight);
        an2.setInterpolator(new LinearInterpolator());
        an2.setDuration(200);
        an2.setFillAfter(true);
        an2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
                // A negative top margin of toolsHeight moves the layout itself off-screen. Without
                // it, clearAnimation would snap the bar back into view.
                params.setMargins(0, -toolsHeight, 0, 0);
                rl_top.clearAnimation();
                rl_top.setLayoutParams(params);
            }
        });
        rl_top.startAnimation(an2);
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is registered with this listener; it closes the viewer.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
