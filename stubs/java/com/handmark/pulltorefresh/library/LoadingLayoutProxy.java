/*
 * Replacement of Android-PullToRefresh (com.handmark.pulltorefresh.library, not served), written
 * for this app from its callers: what getLoadingLayoutProxy hands out.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.fentelor.pulltorefresh.ILoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each setting on to every loading layout of the chosen ends (the outer one shown while
 * pulling and the one inside the list shown while refreshing).
 */
class LoadingLayoutProxy implements ILoadingLayout {

	private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

	void add(LoadingLayout layout) {
		if (layout != null && !mLayouts.contains(layout)) {
			mLayouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : mLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : mLayouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		for (LoadingLayout layout : mLayouts) {
			layout.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		for (LoadingLayout layout : mLayouts) {
			layout.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		for (LoadingLayout layout : mLayouts) {
			layout.setTextTypeface(tf);
		}
	}
}
