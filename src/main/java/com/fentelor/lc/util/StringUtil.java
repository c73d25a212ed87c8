/*
 * Null-safe emptiness tests and MessageFormat filling.
 */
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
	 * True when the text has a value: not null, not blank and not the text "null" that the server
	 * writes for a missing value. (Its callers read it as "is not null": they show the value when
	 * this is true and a placeholder otherwise.)
	 */
	public static boolean isNull(String str) {
		// " null " and "   " give false; "0" gives true.
		return !(str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim()));
	}

	/**
	 * Fills the {0}, {1} ... places of pattern, e.g. ("请输入{0}", "密码") gives "请输入密码".
	 */
	public static String getMessage(String pattern, Object... args) {
		// MessageFormat rules apply: a single quote starts quoted text, and number arguments are
		// grouped, e.g. 12345 fills in as "12,345".
		return MessageFormat.format(pattern, args);
	}
}
