package com.torralia.lovecar.util;

public class StringUtil {

	/**
	 * True for null or "". Whitespace counts as content.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True only for a non-empty string; "" counts as null here.
	 */
	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str);
	}
}
