/*
 * Draws one month on a 7x7 grid, with weekday names in row 0 and the days in rows 1 to 6, and
 * turns a tap back into a day with the inverse of the same layout. The month is held in a static
 * field, so every card shows and moves the same month. Each new card resets it to the current
 * month. The selection lives in CalendarSelector.mCurrentCell and is matched by its text when
 * drawing.
 */
package com.telrivio.library.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * One month drawn as a grid: a row of weekday names, then up to six weeks. The month shown is
 * shared by all cards (CalendarView swipes through three of them); a tap selects a day
 * (CalendarSelector.mCurrentCell) and tells the listener.
 */
public class CalendarCard extends View {
    /**
     * Sunday comes first, which matches the day offset below, where Sunday falls in column 0.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Static and shared. Constructing any card resets it, and move changes it for all cards at
     * once.
     */
    private static CustomDate mShowDate;

    private final OnCellClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCellClickListener {
        void clickDate(CustomDate date, Point point);

        void changeDate(CustomDate date);

        void onInitCalendar(CustomDate date);
    }

    /** A day on the card. */
    public static class Cell {
        public final CustomDate date;

        public Cell(CustomDate date) {
            this.date = date;
        }
    }

    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);
        this.listener = listener;
        Calendar c = Calendar.getInstance();
        // Calendar's months are 0-based, while CustomDate uses 1 to 12, hence the +1.
        mShowDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        listener.onInitCalendar(mShowDate);
    }

    private Calendar first() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear drops the time fields, so only year, month and day 1 remain. The month goes back
        // to 0-based for Calendar.
        c.set(mShowDate.year, mShowDate.month - 1, 1);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 7f, h = getHeight() / 7f;
        paint.setTextSize(h * 0.4f);
        Calendar c = first();
        // offset is the column of day 1. Example: a month starting on a Wednesday has DAY_OF_WEEK
        // 4, so offset 3.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            paint.setColor(Color.GRAY);
            canvas.drawText(WEEK[i], w * (i + 0.5f), h * 0.6f, paint);
        }
        for (int d = 1; d <= days; d++) {
            // With offset 3, day 1 sits at column 3 of row 1, and day 5 (index 7) wraps to column
            // 0 of row 2.
            int col = (offset + d - 1) % 7, row = (offset + d - 1) / 7 + 1;
            CustomDate date = new CustomDate(mShowDate.year, mShowDate.month, d);
            Cell sel = CalendarSelector.mCurrentCell;
            // Each cell gets a new CustomDate, so the selection is matched by its yyyy-MM-dd text
            // rather than by reference.
            if (sel != null && sel.date.toString().equals(date.toString())) {
                paint.setColor(Color.parseColor("#f05a4a"));
                canvas.drawCircle(w * (col + 0.5f), h * (row + 0.45f), Math.min(w, h) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else if (today.get(Calendar.YEAR) == date.year && today.get(Calendar.MONTH) + 1 == date.month
                    && today.get(Calendar.DAY_OF_MONTH) == d) {
                // Today gets the accent text colour only when it is not the selected day.
                paint.setColor(Color.parseColor("#f05a4a"));
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(d), w * (col + 0.5f), h * (row + 0.6f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the press keeps the gesture on this view, so the ACTION_UP below is delivered.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = (int) (event.getX() * 7 / getWidth()), row = (int) (event.getY() * 7 / getHeight());
            Calendar c = first();
            // This inverts the drawing layout. Example: with offset 3, a tap at row 2, column 0
            // gives 1*7 + 0 - 3 + 1 = day 5.
            int day = (row - 1) * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            // Taps on the header row, or on blank cells before day 1 or after the last day, are
            // ignored.
            if (row >= 1 && day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                CustomDate date = new CustomDate(mShowDate.year, mShowDate.month, day);
                // The selection is global, so other cards see it, but only this card is redrawn
                // here.
                CalendarSelector.mCurrentCell = new Cell(date);
                invalidate();
                listener.clickDate(date, new Point(col, row));
            }
        }
        return super.onTouchEvent(event);
    }

    private void move(int months) {
        Calendar c = first();
        // Calendar.add carries into the year, so moving December by 1 gives January of the next
        // year.
        c.add(Calendar.MONTH, months);
        mShowDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
        invalidate();
        listener.changeDate(mShowDate);
    }

    /** Shows the next month. */
    public void rightSlide() {
        move(1);
    }

    /** Shows the previous month. */
    public void leftSlide() {
        move(-1);
    }

    /** Moves the month shown by years (-1 or 1). */
    public void setYear(int years) {
        move(12 * years);
    }
}
