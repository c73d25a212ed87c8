/*
 * Records the single child's resting bounds during layout. During a drag that starts at the top or
 * bottom edge, it moves that child by calling layout() with an offset of half the finger's travel.
 * On release it lays the child back at its resting bounds and plays a translate animation from the
 * dragged spot, so the return can be seen. Every event still passes to ScrollView, so normal
 * scrolling carries on between the edges.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past the top or bottom edge (it follows the finger at
 * half speed) and springs back when released.
 */
public class ReboundScrollView extends ScrollView {

	private static final float MOVE_FACTOR = 0.5f;
	private static final int ANIM_TIME = 300;

	private View contentView;
	private final Rect originalRect = new Rect();
	private float startY;
	private boolean canPullDown = false;
	private boolean canPullUp = false;
	private boolean isMoved = false;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		// Skipped while the content is pulled, so a layout pass during a drag does not record the
		// shifted bounds as the resting place.
		if (contentView != null && !isMoved) {
			originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
					contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canPullDown = isCanPullDown();
			canPullUp = isCanPullUp();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isMoved) {
				// Springs back from where the content was dragged to.
				TranslateAnimation anim = new TranslateAnimation(0, 0,
						contentView.getTop() - originalRect.top, 0);
				anim.setDuration(ANIM_TIME);
				contentView.startAnimation(anim);
				// The layout jumps back at once, while the animation started just before draws it
				// moving from the dragged offset back to zero over ANIM_TIME ms. For example, a
				// 120 px pull moved the content 60 px, so the animation starts 60 px off.
				contentView.layout(originalRect.left, originalRect.top, originalRect.right,
						originalRect.bottom);
				canPullDown = false;
				canPullUp = false;
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!canPullDown && !canPullUp) {
				// Away from both edges the start point follows the finger, so a pull counts only
				// from where an edge was reached.
				startY = ev.getY();
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				break;
			}
			int deltaY = (int) (ev.getY() - startY);
			// When the content is no taller than the view, both edges hold and the content moves
			// either way.
			boolean shouldMove = (canPullDown && deltaY > 0) || (canPullUp && deltaY < 0)
					|| (canPullUp && canPullDown);
			if (shouldMove) {
				// Example: a finger 80 px below startY at the top edge gives an offset of 40 px
				// down.
				int offset = (int) (deltaY * MOVE_FACTOR);
				contentView.layout(originalRect.left, originalRect.top + offset,
						originalRect.right, originalRect.bottom + offset);
				isMoved = true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** At the top: the content is scrolled all the way up. */
	private boolean isCanPullDown() {
		return getScrollY() == 0;
	}

	/** At the bottom: the content is scrolled all the way down. */
	private boolean isCanPullUp() {
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
}
