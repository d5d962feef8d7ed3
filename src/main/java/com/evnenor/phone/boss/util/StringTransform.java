/*
 * Parses after trimming and returns 0 on any exception, including a null string. For example, " 12
 * " gives 12, and "1.5" gives 0 from str2Int but 1.5 from str2Float.
 */
package com.evnenor.phone.boss.util;

/**
 * 字符串转数字。空串或不是数字时为 0。
 */
public class StringTransform {

	public static int str2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float str2Float(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
