/*
 * Thin static wrapper over one private SharedPreferences file named JPT, reopened through the
 * application context on each call and storing string values only.
 */
package com.fentelor.lc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentelor.lc.application.JptApplication;

public class Storage {

	private static final String PREFERENCE_NAME = "JPT";

	public static void save(String key, String value) {
		SharedPreferences spf = getSharedPreferences();

		SharedPreferences.Editor e = spf.edit();
		e.putString(key, value);
		// commit writes synchronously, so the value is stored when save returns.
		e.commit();
	}

	public static String get(String key, String defaultValue) {
		SharedPreferences spf = getSharedPreferences();
		return spf.getString(key, defaultValue);
	}

	public static String get(String key) {
		// Returns null when the key is absent.
		return get(key, null);
	}

	public static boolean contains(String key) {
		SharedPreferences spf = getSharedPreferences();
		return spf.contains(key);
	}

	public static void remove(String key) {
		SharedPreferences spf = getSharedPreferences();
		SharedPreferences.Editor e = spf.edit();
		e.remove(key);
		e.commit();
	}

	private static SharedPreferences getSharedPreferences() {
		// Every method here depends on JptApplication.ctx() returning a usable context.
		return JptApplication.ctx().getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
	}
}
