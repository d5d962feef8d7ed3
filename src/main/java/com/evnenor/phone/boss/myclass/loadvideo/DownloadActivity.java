/*
 * Hosts a two-page ViewPager with in-progress downloads on page 0 and finished downloads on page
 * 1, plus tab labels, a storage-usage bar and a bottom delete panel. onCreate creates both
 * fragments once and then binds views and listeners. Each onResume builds a new adapter over the
 * same two fragments and jumps to the page saved under "pagePosition" in shared preferences. Page
 * changes and the public updateUI(List) restyle the tabs and save the page index back. On page 1
 * they also show the header edit controls, but only when the finished list is non-empty. Edit mode
 * slides the delete panel up and tells DownloadedFragment through updateByDelete. isAll tracks the
 * select-all toggle, and the ButtonCallback passed to DownloadedFragment lets it reset that
 * toggle.
 */
package com.evnenor.phone.boss.myclass.loadvideo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.AnimationUtil;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private ViewPager download_viewpager;
    private TextView button_loading, button_loaded;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;
    private View view_loading, view_loaded;
    private ProgressBar download_bottom_progress;
    private TextView download_bottom_text;
    private LinearLayout download_bottom_lin;
    private View download_header_adjust;
    private View download_header_complete;
    private FrameLayout download_header_framelayout;
    /**
     * Page index read from preferences in processLogic; updateUI only ever writes 0 or 1 to it.
     */
    private int pageposition;
    private LinearLayout download_bottom_delete_lin;
    private Button download_bottom_delete;
    private Button download_bottom_select;
    /**
     * Select-all toggle state. The download_bottom_select click flips it, and callback resets it
     * to false.
     */
    private boolean isAll = false;
    private ImageView download_headerPic_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: init() builds the pager's fragments anew and the
        // screen works on those.
        super.onCreate(null);
        setContentView(R.layout.activity_downloadvideo);
        fragmentManager = getSupportFragmentManager();
        // init must run before processLogic adds the fragments to the pager. findViewById must run
        // before setListener and before onStart writes to the storage views.
        init();
        findViewById();
        setListener();

    }

    @Override
    protected void onStart() {
        // When external storage is mounted, its total and free sizes are shown in GB with two
        // decimals. For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which
        // divided by 1024³ gives "3.81GB". Otherwise the storage bar is hidden.
        String sdStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Working in doubles keeps the block-count-times-block-size product from overflowing
            // an int on large volumes.
            double BlockSize = sf.getBlockSize();
            double allBlocks = sf.getBlockCount();
            double availableBlocks = sf.getAvailableBlocks();
            String size = String.valueOf(String.format("%.2f", allBlocks * BlockSize / 1024/1024/1024))+"GB";
            String asize = String.valueOf(String.format("%.2f", availableBlocks * BlockSize / 1024/1024/1024))+"GB";
            download_bottom_text.setText("手机 总空间" + size + "/剩余" + asize);
            // The progress bar is scaled in blocks, not bytes: max is the total block count and
            // progress is the used blocks.
            download_bottom_progress.setMax((int) allBlocks);
            download_bottom_progress.setProgress((int) (allBlocks - availableBlocks));
        } else {
            download_bottom_lin.setVisibility(View.GONE);
        }
        super.onStart();
    }

    private void init() {
        // DownloadedFragment is given this activity and the callback; these two instances are
        // reused by every adapter that processLogic builds.
        downloadedFragment = new DownloadedFragment(DownloadActivity.this, callback);
        downloadingFragment = new DownloadingFragment();

    }

    /**
     * Lets DownloadedFragment put the select button back to its unselected look and reset isAll to
     * false.
     */
    DownloadedFragment.ButtonCallback callback = new DownloadedFragment.ButtonCallback() {

        @Override
        public void Color() {
            isAll = false;
            download_bottom_select.setBackgroundResource(R.drawable.btn_defing_bg3);
            download_bottom_select.setTextColor(Color.parseColor("#000000"));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // processLogic runs on every resume, so the pager gets a fresh adapter and returns to the
        // saved page each time the screen comes back.
        processLogic();
    }

    protected void findViewById() {
        download_viewpager = (ViewPager) findViewById(R.id.download_viewpager);
        button_loading = (TextView) findViewById(R.id.button_loading);
        view_loading = (View) findViewById(R.id.view_loading);
        button_loaded = (TextView) findViewById(R.id.button_loaded);
        view_loaded = (View) findViewById(R.id.view_loaded);
        download_bottom_progress = (ProgressBar) findViewById(R.id.download_bottom_progress);
        download_bottom_text = (TextView) findViewById(R.id.download_bottom_text);
        download_bottom_lin = (LinearLayout) findViewById(R.id.download_bottom_lin);
        download_header_adjust = findViewById(R.id.download_header_adjust);
        download_header_framelayout = (FrameLayout) findViewById(R.id.download_header_framelayout);
        download_header_complete = findViewById(R.id.download_header_complete);
        download_bottom_delete_lin = (LinearLayout) findViewById(R.id.download_bottom_delete_lin);
        download_bottom_delete = (Button) findViewById(R.id.download_bottom_delete);
        download_bottom_select = (Button) findViewById(R.id.download_bottom_select);
        download_headerPic_back = (ImageView) findViewById(R.id.download_headerPic_back);
    }

    protected void processLogic() {
        pageposition = SharedPregerencesUtils.getInt(
                getApplicationContext(), "pagePosition");
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        // List order fixes the page indices: downloading is page 0 and finished is page 1,
        // matching updateUI and the tab clicks.
        fragmentsList.add(downloadingFragment);
        fragmentsList.add(downloadedFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
                fragmentManager, fragmentsList);
        download_viewpager.setAdapter(adapter);
        // The second argument requests a smooth scroll to the saved page.
        download_viewpager.setCurrentItem(pageposition, true);
    }

    protected void setListener() {
        download_headerPic_back.setOnClickListener(this);
        download_bottom_delete.setOnClickListener(this);
        download_bottom_select.setOnClickListener(this);
        download_header_adjust.setOnClickListener(this);
        download_header_complete.setOnClickListener(this);
        button_loading.setOnClickListener(this);
        button_loaded.setOnClickListener(this);
        // Only onPageSelected acts; a swipe and a tab tap both reach updateUI through it.
        download_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                updateUI(arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Page 0 highlights the downloading tab, saves 0 and makes the header frame INVISIBLE, so it
     * keeps its space. It also slides the delete panel away if it is showing, resets the header to
     * the adjust button and turns off delete mode in DownloadedFragment.
     */
    private void updateUI(int pageposition) {
        if (pageposition == 0) {

            button_loading.setTextColor(getResources().getColor(
                    R.color.red_text));
            view_loading.setBackgroundColor(getResources().getColor(
                    R.color.red_line));
            SharedPregerencesUtils.putInt(getApplicationContext(),
                    "pagePosition", 0);
            button_loaded.setTextColor(Color.parseColor("#000000"));
            view_loaded.setBackgroundColor(Color.parseColor("#dfdfdd"));
            // 管理状态栏
            download_header_framelayout.setVisibility(View.INVISIBLE);
            // The delete panel is animated only when it is currently visible.
            if (download_bottom_delete_lin.getVisibility() == View.VISIBLE) {
                // 向下移动出屏幕
                AnimationUtil.translateToBelow(download_bottom_delete_lin, null);

            }
            download_header_adjust.setVisibility(View.VISIBLE);
            download_header_complete.setVisibility(View.GONE);
            downloadedFragment.updateByDelete(false);

        } else {
            // On page 1, the edit header is shown only when the finished list is non-null and
            // non-empty; for both null and empty it is GONE, so it takes no space.
            List<DownloadInfo> downloadFinish = downloadedFragment
                    .getDownloadFinish();
            if (downloadFinish == null) {
                download_header_framelayout.setVisibility(View.GONE);
            } else if (downloadFinish.isEmpty()) {
                download_header_framelayout.setVisibility(View.GONE);
            } else {
                download_header_framelayout.setVisibility(View.VISIBLE);
            }

            SharedPregerencesUtils.putInt(getApplicationContext(),
                    "pagePosition", 1);
            button_loading.setTextColor(Color.parseColor("#000000"));
            view_loading.setBackgroundColor(Color.parseColor("#dfdfdd"));
            button_loaded.setTextColor(getResources().getColor(
                    R.color.red_text));
            view_loaded.setBackgroundColor(getResources().getColor(
                    R.color.red_line));

        }
    }

    /**
     * Same rules as updateUI(int), but it branches on the pager's current page and takes the
     * finished list from the caller.
     */
    public void updateUI(List<DownloadInfo> downloadFinish) {

        // The page is read from the pager itself, and the list argument is used only in the page-1
        // branch.
        if (download_viewpager.getCurrentItem() == 0) {

            SharedPregerencesUtils.putInt(getApplicationContext(),
                    "pagePosition", 0);
            button_loading.setTextColor(getResources().getColor(
                    R.color.red_text));
            view_loading.setBackgroundColor(getResources().getColor(
                    R.color.red_line));
            button_loaded.setTextColor(Color.parseColor("#000000"));
            view_loaded.setBackgroundColor(Color.parseColor("#dfdfdd"));
            // 管理状态栏
            download_header_framelayout.setVisibility(View.INVISIBLE);
            if (download_bottom_delete_lin.getVisibility() == View.VISIBLE) {
                // 向下移动出屏幕
                AnimationUtil.translateToBelow(download_bottom_delete_lin, null);

            }
            download_header_adjust.setVisibility(View.VISIBLE);
            download_header_complete.setVisibility(View.GONE);
            downloadedFragment.updateByDelete(false);

        } else {
            // The same null and empty checks as updateUI(int) decide the header visibility.
            if (downloadFinish == null) {
                download_header_framelayout.setVisibility(View.GONE);
            } else if (downloadFinish.isEmpty()) {
                download_header_framelayout.setVisibility(View.GONE);
            } else {
                download_header_framelayout.setVisibility(View.VISIBLE);
            }

            SharedPregerencesUtils.putInt(getApplicationContext(),
                    "pagePosition", 1);
            button_loading.setTextColor(Color.parseColor("#000000"));
            view_loading.setBackgroundColor(Color.parseColor("#dfdfdd"));
            button_loaded.setTextColor(getResources().getColor(
                    R.color.red_text));
            view_loaded.setBackgroundColor(getResources().getColor(
                    R.color.red_line));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_headerPic_back:
                // 关闭界面
                finish();
                // Called right after finish, this sets the exit animation for the closing screen.
                overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_right_out);
                break;
            case R.id.download_header_complete:
                hintDeleteView();
                break;
            case R.id.download_header_adjust:
                goIntoDeleteMode();
                break;
            case R.id.button_loading:
                download_viewpager.setCurrentItem(0);
                break;
            case R.id.button_loaded:
                download_viewpager.setCurrentItem(1);
                break;
            case R.id.download_bottom_select:
                // The list is fetched from the fragment on each tap and passed back to it for
                // select or deselect.
                List<DownloadInfo> downloadFinish = downloadedFragment
                        .getDownloadFinish();
                // The tap flips isAll. Clearing it restores the default button look and deselects
                // all; setting it switches to the highlighted look with white text and selects
                // all.
                if (isAll) {
                    isAll = false;
                    download_bottom_select
                            .setBackgroundResource(R.drawable.btn_defing_bg3);
                    download_bottom_select.setTextColor(Color
                            .parseColor("#000000"));
                    downloadedFragment.notSelectAllVideo(downloadFinish);
                } else {
                    isAll = true;
                    download_bottom_select
                            .setBackgroundResource(R.drawable.btn_defing_bg);
                    download_bottom_select.setTextColor(Color
                            .parseColor("#ffffff"));
                    downloadedFragment.selectAllVideo(downloadFinish);
                }

                break;
            case R.id.download_bottom_delete:
                // Deletion of the chosen entries is handled entirely by DownloadedFragment.
                downloadedFragment.deleteDownloadTask();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves delete mode: slides the delete panel down, passing download_bottom_lin to the
     * animation, puts back the adjust button and turns off delete mode in the fragment.
     */
    public void hintDeleteView() {
        // 向下移动出屏幕
        AnimationUtil.translateToBelow(download_bottom_delete_lin, download_bottom_lin);
        download_header_adjust.setVisibility(View.VISIBLE);
        download_header_complete.setVisibility(View.GONE);
        downloadedFragment.updateByDelete(false);
    }

    /**
     * Enters delete mode, the reverse of hintDeleteView: slides the panel up, swaps in the
     * complete button and turns on delete mode in the fragment.
     */
    private void goIntoDeleteMode() {
        // 向上移动进入屏幕显示
        AnimationUtil.translateToUp(download_bottom_delete_lin, null);
        download_header_adjust.setVisibility(View.GONE);
        download_header_complete.setVisibility(View.VISIBLE);
        downloadedFragment.updateByDelete(true);
    }

    /**
     * Serves pages straight from the given list by index. Only the two-argument constructor sets
     * fragmentsList, and getCount and getItem both read it.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentsList.get(arg0);
        }

        /**
         * Keeps PagerAdapter's default, which reports every item as unchanged, so existing pages
         * are not recreated on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    // 物理返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the slide-right animation, and the event is still passed
        // to super afterwards; other keys go only to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_right_in,
                    R.anim.activity_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
