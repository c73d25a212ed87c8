/*
 * Opens one shared SQLite cache database for the app. getInstance hands out the single helper, and
 * onCreate builds the tables from the R.array.sql statements on first open. getURLData and
 * deleteURLData then read and prune rows of url_cache by URL.
 */
package com.fentelor.lc.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentelor.lc.R;

/**
 * The request cache of AnsynHttpUtilsRequest in SQLite: one row per request URL with the reply
 * text and the time it was fetched ("yyyy-MM-dd HH:mm", as TimeCompare reads it). The tables are
 * made from the statements of R.array.sql.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jpt_cache.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	private final Context context;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so two threads can't create two helpers; the application context is kept, not
	 * the caller's, so the singleton holds no screen.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, and executes the statements in array
		// order.
		for (String sql : context.getResources().getStringArray(R.array.sql)) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * {data, time} cached for url, or null when there is none.
	 */
	public String[] getURLData(String url) {
		// If several rows share a URL, only the first one found is read.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT data, time FROM url_cache WHERE url = ?", new String[] { url });
		try {
			if (cursor.moveToFirst()) {
				return new String[] { cursor.getString(0), cursor.getString(1) };
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Drops every row whose URL starts with url. AnsynHttpUtilsRequest passes a list's address up
	 * to the "?" when its first page has expired, so all cached pages of that list go with it.
	 */
	public void deleteURLData(String url) {
		getWritableDatabase().execSQL("DELETE FROM url_cache WHERE substr(url, 1, length(?)) = ?", new Object[] { url, url });
	}
}
