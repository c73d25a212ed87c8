/*
 * Holds an internal ViewPager, whose adapter repeats the banner list many times, and a row of dot
 * views kept in step through onPageSelected. setImageResources resets everything: it copies the
 * list, rebuilds the dots, refreshes the adapter, jumps to the first banner near the middle of the
 * page range, and starts or stops auto-play. One AutoPlayManager at a time drives auto-play. A
 * touch, a detach or a one-item list clears it, and lifting the finger or reattaching creates a
 * new one. realIndex maps pages back to banners, so clicks and dots use indexes into the copied
 * list.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentelor.bean.ADInfo;

import java.util.ArrayList;

/**
 * The banner: a pager of images with a row of dots under them, one dot per image, the current
 * one lit. With more than one image it advances by itself (AutoPlayManager: first after 2 s, then
 * every 3 s), from the last image on to the first, and can be swiped either way round without
 * end. Touching it holds the auto-play until the finger is lifted. The images are loaded through
 * the listener's displayImage; a tap goes to its onImageClick with the image's index.
 */
public class ImageCycleView extends FrameLayout implements AutoPlayManager.AutoPlayable {

	/** Loads the banner images and hears taps on them. */
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int postion, View imageView);
	}

	private static final int DOT_COLOR_SELECTED = Color.WHITE;
	private static final int DOT_COLOR_NORMAL = Color.parseColor("#80cccccc");

	private final ViewPager mViewPager;
	private final LinearLayout mDotGroup;
	/**
	 * A copy of the caller's list, read by the adapter, the dots and the click indexes; later
	 * changes to the caller's list have no effect.
	 */
	private final ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private final CyclePagerAdapter mAdapter = new CyclePagerAdapter();
	private AutoPlayManager mAutoPlayManager;
	private final float mDensity;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotGroup = new LinearLayout(context);
		mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
		mDotGroup.setGravity(Gravity.CENTER);
		LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		dotParams.bottomMargin = (int) (8 * mDensity);
		addView(mDotGroup, dotParams);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(realIndex(position));
			}
		});
	}

	/**
	 * Shows the given banners (the list is copied) from the first one, with one dot each, and
	 * starts the auto-play when there is more than one.
	 */
	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener imageCycleViewListener) {
		mListener = imageCycleViewListener;
		mInfos.clear();
		if (infoList != null) {
			mInfos.addAll(infoList);
		}
		mDotGroup.removeAllViews();
		int size = (int) (7 * mDensity);
		int margin = (int) (4 * mDensity);
		for (int i = 0; i < mInfos.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			mDotGroup.addView(dot, params);
		}
		// With zero or one banner the dot row is hidden and the pager does not loop.
		mDotGroup.setVisibility(mInfos.size() > 1 ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
		// Starts in the middle of the endless range, on the first image.
		mViewPager.setCurrentItem(mAdapter.getCount() / 2 - (mAdapter.getCount() / 2) % Math.max(1, mInfos.size()), false);
		// The dots were just rebuilt unlit, so the starting page's dot is lit here directly.
		selectDot(realIndex(mViewPager.getCurrentItem()));
		if (mInfos.size() > 1) {
			startAutoPlay();
		} else {
			stopAutoPlay();
		}
	}

	private int realIndex(int position) {
		// On an empty list this returns 0, which selectDot ignores because there are no dots.
		return mInfos.isEmpty() ? 0 : position % mInfos.size();
	}

	private void selectDot(int index) {
		// Gives every dot a new oval drawable: white for the current banner and translucent grey
		// for the rest.
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? DOT_COLOR_SELECTED : DOT_COLOR_NORMAL);
			mDotGroup.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	/** Called by the AutoPlayManager: on to the next banner, the first one after the last. */
	@Override
	public void playNext() {
		if (mInfos.size() > 1) {
			// The next page index always maps to the next banner, so banner 0 follows the page
			// whose index % size equals size - 1.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
		}
	}

	private void startAutoPlay() {
		stopAutoPlay();
		// A fresh manager each time: a stopped one's pending message then ends its own chain.
		mAutoPlayManager = new AutoPlayManager(this);
		mAutoPlayManager.setBroadcastEnable(true);
		mAutoPlayManager.start();
	}

	private void stopAutoPlay() {
		if (mAutoPlayManager != null) {
			mAutoPlayManager.setBroadcastEnable(false);
			mAutoPlayManager = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getAction is unmasked, so secondary-pointer events fall to default and leave auto-play
		// as it is.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Auto-play is held while a finger is down; the event still goes on to the pager, so
			// swiping works.
			stopAutoPlay();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mInfos.size() > 1) {
				startAutoPlay();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-play was dropped on detach, so it restarts here when the view comes back, unless a
		// manager already exists.
		if (mInfos.size() > 1 && mAutoPlayManager == null) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	/** Endless when there is more than one banner: page n shows banner n % size. */
	private class CyclePagerAdapter extends PagerAdapter {

		private static final int CYCLE_PAGES = 10000;

		@Override
		public int getCount() {
			// The list repeats 10000 times when looping. With 0 or 1 banner the count is the plain
			// size, so a single banner cannot be swiped.
			return mInfos.size() > 1 ? mInfos.size() * CYCLE_PAGES : mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged discard every page, so the pages of a
			// replaced list are rebuilt rather than reused.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int index = realIndex(position);
			final ADInfo info = mInfos.get(index);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// index is captured per page, so a click reports the banner's place in the list, not
			// the pager position.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(info, index, v);
					}
				}
			});
			container.addView(imageView);
			// Without a listener the image stays empty and taps do nothing.
			if (mListener != null) {
				mListener.displayImage(info.getUrl(), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

