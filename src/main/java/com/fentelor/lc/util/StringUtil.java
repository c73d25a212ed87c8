package com.fentelor.lc.util;

import java.text.MessageFormat;

/**
 * String checks and message formatting shared by the screens.
 */
public class StringUtil {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True for null, blank, or the text "null" that the server writes for a missing value.
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * Fills the {0}, {1} ... places of pattern, e.g. ("请输入{0}", "密码") gives "请输入密码".
	 */
	public static String getMessage(String pattern, Object... args) {
		return MessageFormat.format(pattern, args);
	}
}
