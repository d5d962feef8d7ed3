/*
 * Counts the pages needed for count items, rounding up: 25 items at 10 per page give 3, and zero
 * or fewer give 0.
 */
package com.telrivio.library.utils;

public class PageUtil {
    public static int getPage(int count, int pageSize) {
        int page = 0;
        if (count > 0) {
            if (count % pageSize == 0) {
                page = count / pageSize;
            } else {
                page = count / pageSize + 1;
            }
        }
        return page;
    }
}
