/*
 * Replacement of Android-PullToRefresh (com.handmark.pulltorefresh.library, not served), written
 * for this app from its callers: the header or footer shown while a list is pulled or refreshes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentelor.pulltorefresh.ILoadingLayout;

/**
 * One loading layout: an arrow (or the drawable set through {@link #setLoadingDrawable}), a
 * spinner while refreshing, the label of the current state and the optional last-updated line.
 * Its content is {@link #getContentHeight()} high; a pull must open it that far to refresh.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** Height of the content in dp. */
	static final int CONTENT_HEIGHT_DP = 60;

	private static final int SHOW_PULL = 0;
	private static final int SHOW_RELEASE = 1;
	private static final int SHOW_REFRESHING = 2;

	private final int mContentHeight;
	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;
	private boolean mHasImage = true;
	private int mShowing = SHOW_PULL;

	/**
	 * @param start true for the layout at the list's top (pull down), false for its end (pull up)
	 */
	LoadingLayout(Context context, boolean start, Drawable background, ColorStateList textColor) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mContentHeight = Math.round(CONTENT_HEIGHT_DP * density);
		int iconSize = Math.round(28 * density);

		mPullLabel = start ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = start ? "松开刷新" : "松开加载";
		mRefreshingLabel = "正在加载...";

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		FrameLayout icon = new FrameLayout(context);
		mImage = new ImageView(context);
		mImage.setImageResource(start ? android.R.drawable.arrow_down_float
				: android.R.drawable.arrow_up_float);
		icon.addView(mImage, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		icon.addView(mProgress, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = Math.round(10 * density);
		content.addView(icon, iconParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mLabel = new TextView(context);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(mLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubLabel.setVisibility(View.GONE);
		texts.addView(mSubLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		content.addView(texts, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// While the layout is opened less than its content height, the part next to the list
		// shows first.
		addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight,
				start ? Gravity.BOTTOM : Gravity.TOP));

		if (background != null) {
			setBackground(background);
		}
		if (textColor != null) {
			mLabel.setTextColor(textColor);
			mSubLabel.setTextColor(textColor);
		} else {
			mLabel.setTextColor(Color.parseColor("#666666"));
			mSubLabel.setTextColor(Color.parseColor("#999999"));
		}
		show(SHOW_PULL);
	}

	/** Height a pull must open this layout to before release refreshes. */
	int getContentHeight() {
		return mContentHeight;
	}

	/** Text of the state label now shown. */
	CharSequence getLabelText() {
		return mLabel.getText();
	}

	void reset() {
		show(SHOW_PULL);
	}

	void pullToRefresh() {
		show(SHOW_PULL);
	}

	void releaseToRefresh() {
		show(SHOW_RELEASE);
	}

	void refreshing() {
		show(SHOW_REFRESHING);
	}

	private void show(int showing) {
		mShowing = showing;
		switch (showing) {
		case SHOW_RELEASE:
			mLabel.setText(mReleaseLabel);
			break;
		case SHOW_REFRESHING:
			mLabel.setText(mRefreshingLabel);
			break;
		default:
			mLabel.setText(mPullLabel);
			break;
		}
		boolean refreshing = showing == SHOW_REFRESHING;
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mImage.setVisibility(!refreshing && mHasImage ? View.VISIBLE : View.GONE);
		// The arrow turns round once a release would refresh.
		mImage.setRotation(showing == SHOW_RELEASE ? 180f : 0f);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		mHasImage = drawable != null;
		show(mShowing);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		show(mShowing);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		show(mShowing);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		show(mShowing);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		// The last-updated line takes the typeface too, where Android-PullToRefresh sets it on the
		// state label only.
		mSubLabel.setTypeface(tf);
	}
}
