/*
 * Process-wide static state shared between store screens: an integer-keyed map of picture path
 * lists, plus two service lists. BossFuWuUI clears BKList2 when it opens and merges it into BKList
 * on confirm.
 */
package com.telrivio.library.mstore.ui;

import com.telrivio.library.store.bean.StorePriceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bimp {

    public static int max = 0;
    /*图片的集合，保存相关选中的图片*/
    public static HashMap<Integer, List<String>> BMap = new HashMap<Integer, List<String>>();
    //服务项
    public static List<StorePriceService> BKList = new ArrayList<StorePriceService>();
    public static List<StorePriceService> BKList2 = new ArrayList<StorePriceService>();
}
