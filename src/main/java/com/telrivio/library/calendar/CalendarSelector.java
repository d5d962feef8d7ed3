/*
 * One static field, visible to every calendar instance, that CalendarView reads when the select
 * button is tapped.
 */
package com.telrivio.library.calendar;

public class CalendarSelector {
    /**
     * 当前被选中的cell
     */
    public static CalendarCard.Cell mCurrentCell;
}
