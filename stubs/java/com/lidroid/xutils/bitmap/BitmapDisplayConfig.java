/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * the drawables BitmapUtils.display shows while loading and after a failed load.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

/**
 * Holds only these two drawables, unlike xUtils 2, whose display config also sets the bitmap's
 * largest size, its pixel format and the animation shown when it appears.
 */
public class BitmapDisplayConfig {
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public BitmapDisplayConfig() {
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}
}
