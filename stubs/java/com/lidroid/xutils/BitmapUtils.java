/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * loads an image off the main thread (http(s) URL, "assets/..." path, "file://" URI or local
 * file path), keeps it in a shared memory cache and sets it on the view on the main thread.
 * While loading the view shows the loading drawable; a failed load shows the failure drawable.
 * An ImageView gets the image as its drawable, any other view as its background.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	private static final LruCache<String, Bitmap> MEMORY_CACHE =
			new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return Math.max(1, value.getRowBytes() * value.getHeight());
				}
			};

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** The URI each view waits for; touched on the main thread only. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;
	private Drawable defaultLoadingDrawable;
	private Drawable defaultLoadFailedDrawable;
	private volatile int readTimeout = 15 * 1000;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultLoadingDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultLoadFailedDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	/** Drops every image held in the memory cache, so the next display loads it again. */
	public void clearCache() {
		// Only memory is cleared, since this stub keeps no disk cache, unlike xUtils, whose
		// clearCache empties its disk cache as well.
		MEMORY_CACHE.evictAll();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config) {
		if (container == null) {
			return;
		}
		Drawable loading = config != null && config.getLoadingDrawable() != null
				? config.getLoadingDrawable() : defaultLoadingDrawable;
		final Drawable failed = config != null && config.getLoadFailedDrawable() != null
				? config.getLoadFailedDrawable() : defaultLoadFailedDrawable;
		if (uri == null || uri.length() == 0) {
			PENDING.remove(container);
			setDrawable(container, failed);
			return;
		}
		Bitmap cached = MEMORY_CACHE.get(uri);
		if (cached != null) {
			PENDING.remove(container);
			setBitmap(container, cached);
			return;
		}
		PENDING.put(container, uri);
		setDrawable(container, loading);
		final int timeout = readTimeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, timeout);
				mainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(PENDING.get(container))) {
							return; // the view was given another image meanwhile
						}
						PENDING.remove(container);
						if (bitmap != null) {
							MEMORY_CACHE.put(uri, bitmap);
							setBitmap(container, bitmap);
						} else {
							setDrawable(container, failed);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri, int timeout) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(timeout);
				conn.setInstanceFollowRedirects(true);
				if (conn.getResponseCode() >= 300) {
					return null;
				}
				in = conn.getInputStream();
			} else if (uri.startsWith("assets/")) {
				in = context.getAssets().open(uri.substring("assets/".length()));
			} else if (uri.startsWith("file://")) {
				in = new FileInputStream(uri.substring("file://".length()));
			} else {
				in = new FileInputStream(uri);
			}
			// The image is decoded at full size, where xUtils scales it down to a maximum size, by
			// default the screen's.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e(TAG, "cannot load " + uri + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private void setDrawable(View view, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/** Looked up at each post, so the current main looper gets the callback. */
	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
