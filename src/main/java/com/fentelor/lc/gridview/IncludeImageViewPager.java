/*
 * A ViewPager that lets the current page's image keep touch gestures until that image reports it
 * has reached its left or right edge. Only then do touch and intercept events fall through to
 * normal paging. It depends on its adapter being ProjectProveImageActivity.MyAdapter, whose
 * primary item supplies the image.
 */
package com.fentelor.lc.gridview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fentelor.lc.activity.ProjectProveImageActivity;

/**
 * @Description: 包含图片的ViewPager
 */
public class IncludeImageViewPager extends ViewPager {

	private boolean isCanScroll = false;// 是否能滑动

	public IncludeImageViewPager(Context context) {
		super(context);
	}

	public IncludeImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScrollFlg) {
		this.isCanScroll = canScrollFlg;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		ProjectProveImageActivity.MyAdapter adapter = (ProjectProveImageActivity.MyAdapter) getAdapter();
		MatrixImageView imageview = adapter.getPrimaryItem();
		// Returning false while the image is away from both edges leaves the event to the image,
		// so panning inside a zoomed picture does not turn the page.
		if ((!imageview.isLeftMargin()) &&(!imageview.isRightMargin())) {
			return false;
		} else {
			return super.onTouchEvent(arg0);
		}
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		ProjectProveImageActivity.MyAdapter adapter = (ProjectProveImageActivity.MyAdapter) getAdapter();
		MatrixImageView imageview = adapter.getPrimaryItem();
		// This uses the same edge test as onTouchEvent, so the pager neither intercepts nor
		// handles a gesture that belongs to the image.
		if ((!imageview.isLeftMargin()) &&(!imageview.isRightMargin())) {
			return false;
		} else {
			return super.onInterceptTouchEvent(arg0);
		}
	}

}
