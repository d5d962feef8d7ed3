package com.telrivio.library.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Parses JSON text into beans with fastjson.
 */
public class FastJsonTools {

	/**
	 * The object the text holds, or null when the text is empty or does not parse.
	 */
	public static <T> T getBean(String jsonString, Class<T> cls) {
		try {
			return JSON.parseObject(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The list the text holds, or null when the text is empty or does not parse.
	 */
	public static <T> List<T> getBeans(String jsonString, Class<T> cls) {
		try {
			return JSON.parseArray(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
