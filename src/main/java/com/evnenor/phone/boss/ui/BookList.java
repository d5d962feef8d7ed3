/*
 * Shows the branch's bookings as seven tabs, one per day from today. initTime builds seven tab
 * titles and eight midnight timestamps, and each tab's fragment receives the pair of timestamps
 * that bound its day. initTime must run before initData, which attaches the pager, because the
 * adapter reads titles and times. The right button opens BookListAll.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.fragment.FragmentBookList;
import com.evnenor.phone.boss.util.TimeTools;
import com.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookList extends BaseActivity implements View.OnClickListener {
    private Button btn_left;
    private TextView tv_title;
    private Button btn_right;
    private TextView tv_branchName;
    private TabPageIndicator indicator;
    private ViewPager vp_book;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * One tab label per day, seven entries.
     */
    private List<String> titles;
    /**
     * Day boundaries as "yyyy-MM-dd 00:00:00" strings: eight entries, one more than titles, so tab
     * i spans times[i] to times[i+1].
     */
    private List<String> times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);

        initUI();
        initTime();
        initData();
        bindEvent();
    }

    @Override
    protected void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        tv_branchName = (TextView) findViewById(R.id.tv_branchName);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vp_book = (ViewPager) findViewById(R.id.vp_book);

    }

    private void initData(){
        tv_title.setText("预约单");
        btn_right.setText("全部");
        tv_branchName.setText(ApplicationEx.getInstance().getBossInfo().getBranchName());
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.VISIBLE);

        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        vp_book.setAdapter(pagerAdapter);
        indicator.setViewPager(vp_book);
    }

    @Override
    protected void bindEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void initTime(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd号");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        titles = new ArrayList<String>();
        times = new ArrayList<String>();

        // Each pass labels the calendar's current day, records its midnight, then moves the
        // calendar forward one day.
        for(int i = 0; i <7; i++){
            int weekOfDay = calendar.get(Calendar.DAY_OF_WEEK);
            if(i == 0){
                titles.add("今天\n"+format.format(calendar.getTimeInMillis()));
            }else if(i == 1){
                titles.add("明天\n"+format.format(calendar.getTimeInMillis()));
            }else{
                // From the third day on, the label comes from TimeTools.toWeek.
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so the argument runs from 0 to
                // 6.
                titles.add(TimeTools.toWeek(weekOfDay - 1) + "\n" + format.format(calendar.getTimeInMillis()));
            }

            times.add(format2.format(calendar.getTimeInMillis())+" 00:00:00");
            calendar.add(Calendar.DATE, 1);
            // After the seventh day the calendar already points to the following day, and its
            // midnight becomes the closing boundary of the last tab.
            if(i == 6){
                times.add(format2.format(calendar.getTimeInMillis())+" 00:00:00");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Intent bookListAll = new Intent(this, BookListAll.class);
                startActivity(bookListAll);
                break;
        }
    }

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String date = times.get(position);
            // position + 1 stays in range because getCount is titles.size(), seven, while times
            // holds eight entries. Tab 6 reads times[6] and times[7].
            String nextDate = times.get(position + 1);
            return FragmentBookList.newInstance(date, nextDate, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position within the seven titles. For positions below getCount
            // it returns titles[position] unchanged.
            return titles.get(position % titles.size());
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }
}
