/*
 * Gives whole hours between two yyyy-MM-dd HH:mm timestamps, or from one to now, returning 0 when
 * parsing fails.
 */
package com.fentelor.lc.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCompare {
	public static String cookie = "";
	private static final int hour = 60 * 60 * 1000;

	public static int compareHourTime(String start, String end) {
		int i = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d1 = df.parse(end);
			Date d2 = df.parse(start);
			// Long division truncates toward zero: 08:00 to 10:59 is 179 minutes, giving 2; an end
			// before start gives a negative count.
			i = (int) ((d1.getTime() - d2.getTime()) / hour);
		} catch (Exception e) {

		}
		return i;
	}

	public static int compareHourTime(String start) {
		int i = 0;
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d2 = sdf.parse(start);
			// Uses the device clock, so a start in the future yields a negative value.
			i = (int) ((System.currentTimeMillis() - d2.getTime()) / hour);
		} catch (Exception e) {

		}
		return i;
	}

}
