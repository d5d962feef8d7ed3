/*
 * Converts between a weekday bitmask, where a 0 bit marks a selected day, and a Chinese list of
 * day names or a binary-digit string.
 */
package com.evnenor.phone.boss.util;

/**
 * --------------二进制的数字表示每天是否有循环<br/>
 * ---每天对应二进制的一位<br/>
 * ---有循环的节点为0，没有循环的节点为1 <br/>
 * ---例如：二进制的数字为xx x x x x x x一定是八位二进制<br/>
 * ---从右向左分别代表：周日 周一 周二 周三 周四 周五 周六<br/>
 * 
 */
public class WorkTimeTools {
	/**
	 * Pads the binary form to eight characters, then scans from the right: 126 becomes 01111110,
	 * only the last character is 0, so the result is 周日.
	 */
	public static String intToString(int time) {
		String str = "";
		String timeStr = Integer.toBinaryString(time);//转化为二进制
		switch (timeStr.length()) {
		case 1:
			timeStr = "0000000" + timeStr;
			break;
		case 2:
			timeStr = "000000" + timeStr;
			break;
		case 3:
			timeStr = "00000" + timeStr;
			break;
		case 4:
			timeStr = "0000" + timeStr;
			break;
		case 5:
			timeStr = "000" + timeStr;
			break;
		case 6:
			timeStr = "00" + timeStr;
			break;
		case 7:
			timeStr = "0" + timeStr;
			break;
		}

		if (String.valueOf(timeStr.charAt(7)).equals("0"))
			str += "周日、";
		if (String.valueOf(timeStr.charAt(6)).equals("0"))
			str += "周一、";
		if (String.valueOf(timeStr.charAt(5)).equals("0"))
			str += "周二、";
		if (String.valueOf(timeStr.charAt(4)).equals("0"))
			str += "周三、";
		if (String.valueOf(timeStr.charAt(3)).equals("0"))
			str += "周四、";
		if (String.valueOf(timeStr.charAt(2)).equals("0"))
			str += "周五、";
		if (String.valueOf(timeStr.charAt(1)).equals("0"))
			str += "周六、";
		
		if(!str.equals(""))
			str = str.substring(0, str.length()-1);
		return str;
	}

	/**
	 * Weights digits from the last character upward by doubling powers: "1010" gives 2+8 = 10, and
	 * an empty string gives 0.
	 */
	public static int getNumberFormate(String number) {
		int result = 0, j = 1;
		int length = number.length();
		for (int i = length - 1; i >= 0; i--) {
			result += Integer.parseInt(number.charAt(i) + "") * j;
			j *= 2;
		}
		return result;
	}
}
