/*
 * Any adapter given to setAdapter is replaced by a wrapper that reports ROUNDS times the real page
 * count. The wrapper passes every call on with the position reduced modulo the real count, and the
 * pager starts in the middle of that range. A data-set observer on the real adapter forwards its
 * changes to the wrapper, so the pager sees the new count. Touch handling only adds a
 * parent-intercept block before normal dispatch.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that goes round: with more than one page, swiping past the last page shows the
 * first again and back from the first shows the last. The adapter given is wrapped; page n of
 * the pager is the adapter's page n % count. While a finger is on it, the nested parent set with
 * setNestedpParent is kept from taking the touch.
 */
public class LoopViewPager extends ViewPager {

	private ViewGroup mNestedParent;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedParent) {
		mNestedParent = nestedParent;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (adapter == null) {
			// Null clears the pager without creating a wrapper.
			super.setAdapter(null);
			return;
		}
		LoopAdapterWrapper wrapper = new LoopAdapterWrapper(adapter);
		super.setAdapter(wrapper);
		// Starts on the adapter's first page, in the middle of the round so both ways are open.
		setCurrentItem(wrapper.getStartPosition(), false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNestedParent != null) {
			// This is sent on every event; ViewPager still handles the swipe afterwards.
			mNestedParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Repeats the real adapter's pages ROUNDS times. */
	private static class LoopAdapterWrapper extends PagerAdapter {

		private static final int ROUNDS = 1000;

		private final PagerAdapter mAdapter;

		LoopAdapterWrapper(PagerAdapter adapter) {
			mAdapter = adapter;
			// Without this relay, notifyDataSetChanged on the caller's adapter would not reach the
			// pager, which only observes the wrapper.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		private int realCount() {
			return mAdapter.getCount();
		}

		private int toReal(int position) {
			int count = realCount();
			// An empty adapter maps every position to 0.
			return count == 0 ? 0 : position % count;
		}

		int getStartPosition() {
			int count = realCount();
			// Example: 4 real pages give position 4 * 500 = 2000, which is page 0 with 2000 pages
			// on each side. With a single page there is no looping and the start is 0.
			return count > 1 ? count * (ROUNDS / 2) : 0;
		}

		@Override
		public int getCount() {
			int count = realCount();
			// With 0 or 1 real pages the count is not repeated, so a single page cannot be swiped.
			return count > 1 ? count * ROUNDS : count;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mAdapter.setPrimaryItem(container, toReal(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return mAdapter.getItemPosition(object);
		}

		@Override
		public float getPageWidth(int position) {
			// Each repeat of a page keeps that page's width.
			return mAdapter.getPageWidth(toReal(position));
		}

		@Override
		public Parcelable saveState() {
			return mAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mAdapter.restoreState(state, loader);
		}
	}
}
