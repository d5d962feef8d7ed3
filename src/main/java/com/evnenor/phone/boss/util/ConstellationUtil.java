/*
 * Maps a number from 1 to 12 to one of twelve star sign names, in a fixed order.
 */
package com.evnenor.phone.boss.util;

public class ConstellationUtil {

	public static String getConstellation(int month) {
		// Any value outside 1 to 12, including 0 or a negative number, matches no case, so the
		// empty string is returned.
		String str = "";
		switch (month) {
		case 1:
			str = "白羊座";
			break;
		case 2:
			str = "金牛座";
			break;
		case 3:
			str = "双子座";
			break;
		case 4:
			str = "巨蟹座";
			break;
		case 5:
			str = "狮子座";
			break;
		case 6:
			str = "处女座";
			break;
		case 7:
			str = "天秤座";
			break;
		case 8:
			str = "天蝎座";
			break;
		case 9:
			str = "射手座";
			break;
		case 10:
			str = "摩羯座";
			break;
		case 11:
			str = "水瓶座";
			break;
		case 12:
			str = "双鱼座";
			break;
		}
		return str;
	}
}
