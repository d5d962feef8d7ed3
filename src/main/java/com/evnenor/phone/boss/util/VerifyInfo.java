/*
 * Validates phone numbers and names by whole-string regular expressions and produces MD5 hex
 * digests. Null input fails validation or gives a null digest.
 */
package com.evnenor.phone.boss.util;

import java.security.MessageDigest;

/**
 * 输入校验
 */
public class VerifyInfo {

	/**
	 * 手机号：1 开头的 11 位数字，第二位 3-9
	 */
	public static boolean isMobileNo(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * The same check as isMobileNo under another name.
	 */
	public static boolean idMobileNo(String mobiles) {
		return isMobileNo(mobiles);
	}

	/**
	 * 只含数字、字母或汉字，且不为空
	 */
	public static boolean isName(String name) {
		return name != null && name.matches("[0-9a-zA-Z\\u4e00-\\u9fa5]+");
	}

	/**
	 * MD5，32 位小写十六进制
	 */
	public static String encode(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0–255 and %02x give two digits per byte: byte -1 becomes "ff" and 10
				// becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null str also ends here, through the exception from getBytes, so the result is
			// null.
			return null;
		}
	}
}
