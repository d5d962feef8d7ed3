/*
 * Static, process-wide list of chosen image paths plus a flag.
 */
package com.evnenor.phone.boss.woxingall;

import java.util.ArrayList;
import java.util.List;

public class BitmapSD {
	public static final List<String> bitmapList = new ArrayList<String>();
	public static Boolean isHave = false;
}
