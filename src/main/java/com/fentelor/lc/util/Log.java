/*
 * Wraps android.util.Log under the tag "MyApplication" and prefixes each message with the calling
 * class and method; every method does nothing while DEBUG is false.
 */
package com.fentelor.lc.util;

/**
 * 简单的log用类
 */
public class Log {
	/**
	 * Public and mutable, so setting it false anywhere silences all output from this class.
	 */
	public static boolean DEBUG = true;

	protected static final String TAG = "MyApplication";

	public static void v(String msg) {
		if (DEBUG) {
			android.util.Log.v(TAG, buildMessage(msg));
		}
	}

	public static void v(String msg, Throwable thr) {
		if (DEBUG) {
			android.util.Log.v(TAG, buildMessage(msg), thr);
		}
	}

	public static void d(String msg) {
		if (DEBUG) {
			android.util.Log.d(TAG, buildMessage(msg));
		}
	}

	public static void d(String msg, Throwable thr) {
		if (DEBUG) {
			android.util.Log.d(TAG, buildMessage(msg), thr);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			android.util.Log.i(TAG, buildMessage(msg));
		}
	}

	public static void i(String msg, Throwable thr) {
		if (DEBUG) {
			android.util.Log.i(TAG, buildMessage(msg), thr);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			android.util.Log.e(TAG, buildMessage(msg));
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			android.util.Log.w(TAG, buildMessage(msg));
		}
	}

	public static void w(String msg, Throwable thr) {
		if (DEBUG) {
			android.util.Log.w(TAG, buildMessage(msg), thr);
		}
	}

	public static void w(Throwable thr) {
		if (DEBUG) {
			android.util.Log.w(TAG, buildMessage(""), thr);
		}
	}

	public static void e(String msg, Throwable thr) {
		if (DEBUG) {
			android.util.Log.e(TAG, buildMessage(msg), thr);
		}
	}

	protected static String buildMessage(String msg) {
		// Index 2 skips buildMessage and the wrapper method and lands on its caller, so Foo.bar
		// calling d("x") logs "Foo.bar(): x" with Foo's full class name; adding another helper
		// between the wrapper and buildMessage would shift this index.
		StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
		return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
	}
}
