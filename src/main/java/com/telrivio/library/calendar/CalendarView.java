/*
 * A calendar widget built on a ViewPager that recycles three CalendarCard pages. Page changes go
 * through measureDirection, which compares the new position with the last one, then
 * updateCalendarView, which tells the card at position modulo 3 to slide its month left or right.
 * Year buttons shift the card currently shown, the card reports its month back through changeDate
 * and onInitCalendar to update the header, and the select button passes the cell stored in
 * CalendarSelector to the listener.
 */
package com.telrivio.library.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;

public class CalendarView extends LinearLayout implements CalendarCard.OnCellClickListener {
    private TextView tv_date;

    private ViewPager viewPagerCalendar;
    private Button btn_select;
    private CalendarViewListener calendarViewListener;
    private CalendarViewAdapter<CalendarCard> adapter;
    private CalendarCard[] mShowViews;
    private Button btnPreYear;
    private Button btnNextYear;
    private Button btnPreMonth;
    private Button btnNextMonth;
    /**
     * Starting page, which leaves room to swipe in both directions; 498 % 3 = 0, so the first card
     * shown is card 0.
     */
    private static final int MID_POSITION = 498;

    public CalendarView(Context context) {
        this(context, null);
    }


    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Slide direction of the last page change; NO_SILDE means no card should move its month.
     */
    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    /**
     * 设置监听
     */
    public void setCalendarViewListener(CalendarViewListener calendarViewListener) {
        this.calendarViewListener = calendarViewListener;
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.components_calendarview, this);
        btnPreYear = (Button) findViewById(R.id.btnPreYear);
        btnNextYear = (Button) findViewById(R.id.btnNextYear);
        btnPreMonth = (Button) findViewById(R.id.btnPreMonth);
        btnNextMonth = (Button) findViewById(R.id.btnNextMonth);
        tv_date = (TextView) findViewById(R.id.tv_date);
        viewPagerCalendar = (ViewPager) findViewById(R.id.vp_calendar);
        btn_select = (Button) findViewById(R.id.btn_select);
        init(context);
    }

    private SildeDirection mDirection = SildeDirection.NO_SILDE;
    /**
     * Field initializers run before the constructor body, so this already equals the pager's
     * starting item when setViewPager runs.
     */
    private int mCurrentIndex = MID_POSITION;

    private void init(Context context) {
        // Three cards are enough because the pager only keeps the current page and its neighbours,
        // and each position maps onto a card by position % 3.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(context, this);
        }
        adapter = new CalendarViewAdapter<CalendarCard>(views);

        btnPreMonth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPagerCalendar.setCurrentItem(viewPagerCalendar.getCurrentItem() - 1);
            }
        });
        btnNextMonth.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPagerCalendar.setCurrentItem(viewPagerCalendar.getCurrentItem() + 1);
            }
        });
        btn_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a cell has been stored in CalendarSelector and a listener is
                // set; in this class cell clicks do not notify the listener.
                if (CalendarSelector.mCurrentCell != null && calendarViewListener != null) {
                    calendarViewListener.onGetDate(CalendarSelector.mCurrentCell.date);
                }
            }
        });

        btnPreYear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAllItems is fetched lazily here because a year button may be tapped before
                // any page change has filled mShowViews.
                if (mShowViews == null) {
                    mShowViews = adapter.getAllItems();
                }
                // Example: after one right swipe mCurrentIndex is 499, so 499 % 3 = 1 and card 1
                // moves back a year.
                mShowViews[mCurrentIndex % mShowViews.length].setYear(-1);
                // Reset so a page change that follows is not treated as a stale slide.
                mDirection = SildeDirection.NO_SILDE;
            }
        });
        btnNextYear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowViews == null) {
                    mShowViews = adapter.getAllItems();
                }
                mShowViews[mCurrentIndex % mShowViews.length].setYear(1);
                mDirection = SildeDirection.NO_SILDE;
            }
        });
        setViewPager();
    }

    private void setViewPager() {
        if (viewPagerCalendar != null) {
            viewPagerCalendar.setAdapter(adapter);
            // Called before the listener is added, so this first selection does not trigger
            // measureDirection or a card slide.
            viewPagerCalendar.setCurrentItem(MID_POSITION);
            viewPagerCalendar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Order matters: the direction must be worked out from the old index before
                    // updateCalendarView uses it.
                    measureDirection(position);
                    updateCalendarView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * If position equals the last index the direction is left unchanged, which is NO_SILDE after
     * every update.
     */
    private void measureDirection(int position) {
        if (position > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;
        } else if (position < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = position;
    }

    /**
     * Example: moving from 498 to 499 sets RIGHT, so card 499 % 3 = 1 calls rightSlide; going back
     * to 498 sets LEFT and card 0 calls leftSlide.
     */
    private void updateCalendarView(int position) {
        mShowViews = adapter.getAllItems();
        if (mDirection == SildeDirection.RIGHT) {

            mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        // Cleared so only a real page change triggers the next slide.
        mDirection = SildeDirection.NO_SILDE;
    }

    /**
     * Month values below 10 get a leading zero: month 3 renders as the year followed by "-03",
     * month 11 as the year followed by "-11".
     */
    @Override
    public void changeDate(CustomDate date) {
        if (tv_date != null) {
            int year = date.getYear();
            int month = date.getMonth();
            if (month < 10) {
                tv_date.setText(year + "-0" + month);
            } else {
                tv_date.setText(year + "-" + month);
            }
        }
    }

    /**
     * Uses the same header format as changeDate.
     */
    @Override
    public void onInitCalendar(CustomDate date) {
        if (tv_date != null) {
            int year = date.getYear();
            int month = date.getMonth();
            if (month < 10) {
                tv_date.setText(year + "-0" + month);
            } else {
                tv_date.setText(year + "-" + month);
            }
        }
    }

    /**
     * Cell clicks are ignored here, and the point argument is not used.
     */
    @Override
    public void clickDate(CustomDate date, Point point) {
    }


    /**
     * Receives the date of the stored cell when the select button is tapped.
     */
    public interface CalendarViewListener {
        void onGetDate(CustomDate date);
    }
}
