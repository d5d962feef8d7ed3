/*
 * Forwards both parsing calls unchanged to the library's FastJsonTools, so results and error
 * handling on bad JSON are the library's.
 */
package com.evnenor.phone.boss.util;

import java.util.List;

/**
 * The app's name for com.telrivio.library.utils.FastJsonTools.
 */
public class FastJsonTools {

	public static <T> T getBean(String jsonString, Class<T> cls) {
		return com.telrivio.library.utils.FastJsonTools.getBean(jsonString, cls);
	}

	public static <T> List<T> getBeans(String jsonString, Class<T> cls) {
		return com.telrivio.library.utils.FastJsonTools.getBeans(jsonString, cls);
	}
}
