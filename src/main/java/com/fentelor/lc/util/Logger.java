/*
 * Writes verbose log lines under the tag "JptRequest"; String.valueOf turns a null message into
 * "null".
 */
package com.fentelor.lc.util;

/**
 * Verbose log of the Volley request layer, under its own tag.
 */
public class Logger {

	private static final String TAG = "JptRequest";

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}
}
