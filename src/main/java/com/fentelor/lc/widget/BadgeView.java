/*
 * Builds a rounded red label and places it over a target view at mBadgeGravity inside a
 * FrameLayout. setTargetView does the placing: it first detaches the badge, then either joins the
 * target's FrameLayout parent or swaps a new FrameLayout into the target's slot that holds both
 * the target and the badge. setBadgeGravity may be called before or after the badge is placed.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge laid over the corner of another view. setTargetView puts it in the
 * target's FrameLayout parent, or wraps the target in a new FrameLayout at the target's place.
 */
public class BadgeView extends TextView {

	private int mBadgeGravity = Gravity.RIGHT | Gravity.TOP;

	/**
	 * density: the screen density, which scales the badge's size and padding.
	 */
	public BadgeView(Context context, float density) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		// With density 2 the padding is 8 px, the minimum size 32 px and the corner radius 16 px,
		// which is half the minimum. A one-digit badge is therefore a circle, and longer text
		// stretches it into a pill.
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		int minSize = (int) (16 * density);
		setMinWidth(minSize);
		setMinHeight(minSize);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#f5453f"));
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
	}

	public void setBadgeCount(String count) {
		setText(count);
	}

	/**
	 * The gravity is kept for the next setTargetView; the live params change only when the badge
	 * already sits in a FrameLayout.
	 */
	public void setBadgeGravity(int gravity) {
		mBadgeGravity = gravity;
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.gravity = gravity;
			setLayoutParams(params);
		}
	}

	public void setTargetView(View target) {
		// Detaching first lets the badge move to a new target; a null target only removes it.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mBadgeGravity);
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this, badgeParams);
		} else if (parent instanceof ViewGroup) {
			// The wrapper takes the target's index and layout params, so the surrounding layout
			// does not change, and the target fills the wrapper. A target whose parent is not a
			// ViewGroup gets no badge.
			ViewGroup parentContainer = (ViewGroup) parent;
			int index = parentContainer.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parentContainer.removeView(target);
			FrameLayout badgeContainer = new FrameLayout(getContext());
			parentContainer.addView(badgeContainer, index, targetParams);
			badgeContainer.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			badgeContainer.addView(this, badgeParams);
		}
	}
}
