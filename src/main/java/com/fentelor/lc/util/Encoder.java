/*
 * Encodes values as application/x-www-form-urlencoded UTF-8: spaces become +, reserved characters
 * %XX.
 */
package com.fentelor.lc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes query parameter values (UTF-8).
 */
public class Encoder {

	/**
	 * E.g. "a b&c" gives "a+b%26c".
	 */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this fallback is not reached in practice.
			return value;
		}
	}
}
