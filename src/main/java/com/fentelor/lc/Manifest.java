/*
 * Holds permission name strings as constants, so other code can refer to them by name.
 */
package com.fentelor.lc;

public final class Manifest { 
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.fentelor.lc.permission.JPUSH_MESSAGE";
        public static final String WAKE_LOCK="android.permission.WAKE_LOCK";
	}
}
