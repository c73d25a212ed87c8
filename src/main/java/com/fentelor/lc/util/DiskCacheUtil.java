/*
 * Keeps plain text files under the app's cache directory. writeToDiskCache overwrites a named file
 * with a string. readFromDiskCache reads it back whole, or gives null when the file is absent;
 * both use UTF-8.
 */
package com.fentelor.lc.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offline copy of a product list's first page: one text file per list, at
 * &lt;app cache dir&gt;/&lt;directory&gt;/&lt;fileName&gt;, UTF-8.
 */
public class DiskCacheUtil {

	/**
	 * Replaces the cached text of directory/fileName with data. A failed write is only logged, so
	 * the caller goes on showing the fresh data.
	 */
	public static void writeToDiskCache(Context context, String data, String directory, String fileName) {
		File dir = new File(context.getCacheDir(), directory);
		// The result is ignored; if the directory can't be made, the FileOutputStream below throws
		// and that is logged like any other write failure.
		dir.mkdirs();
		OutputStream out = null;
		try {
			// A FileOutputStream without append truncates, so the old text is replaced, not
			// extended.
			out = new FileOutputStream(new File(dir, fileName));
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The cached text of directory/fileName, or null when nothing was cached yet.
	 */
	public static String readFromDiskCache(Context context, String directory, String fileName) throws IOException {
		File file = new File(new File(context.getCacheDir(), directory), fileName);
		if (!file.exists()) {
			return null;
		}
		// A read failure reaches the caller as IOException, unlike a write failure, which is only
		// logged.
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, n);
			}
			// Decoding once at the end, not per 4096-byte chunk, keeps a multi-byte character that
			// is split across two reads intact.
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
