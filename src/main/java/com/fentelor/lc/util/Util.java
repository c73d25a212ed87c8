/*
 * Pixel conversion and a digits-only check.
 */
package com.fentelor.lc.util;

import android.content.Context;

/**
 * Small screen and text helpers.
 */
public class Util {

	/**
	 * dp to whole pixels on this screen, rounded.
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds: 15 dp at density 1.5 is 22.5, which gives 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * True when str is one or more digits only (e.g. the first 17 digits of an id number).
	 */
	public static boolean isNumeric(String str) {
		// Unlike MyConfig.isNumeric, a decimal point is rejected, so "12.5" gives false.
		return str.matches("[0-9]+");
	}
}
