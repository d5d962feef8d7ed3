package com.evnenor.phone.boss.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音（用于按拼音排序联系人）
 * Each common Chinese character (GB2312 level 1, which is ordered by pinyin) becomes the first
 * letter of its pinyin; other characters stay as they are.
 */
public class PingYinUtil {

	/** GB2312 area-position codes where each pinyin initial starts, the last one is the end. */
	private static final int[] STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	public static String getPingYin(String src) {
		if (src == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Charset gb = Charset.forName("GB2312");
		for (char c : src.toCharArray()) {
			byte[] b = String.valueOf(c).getBytes(gb);
			int code = b.length == 2 ? ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160 : 0;
			char letter = c;
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= STARTS[i] && code < STARTS[i + 1]) {
					letter = LETTERS.charAt(i);
					break;
				}
			}
			sb.append(letter);
		}
		return sb.toString();
	}
}
