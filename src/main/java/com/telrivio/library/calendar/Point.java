package com.telrivio.library.calendar;

/**
 * Where a tapped cell sits on a CalendarCard: its column (0 = Sunday) and its row of weeks.
 */
public class Point {
    public final int col;
    public final int row;

    public Point(int col, int row) {
        this.col = col;
        this.row = row;
    }
}
