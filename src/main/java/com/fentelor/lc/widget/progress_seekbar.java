/*
 * A seek bar that ignores touch and change listeners and animates its progress from 0 up to a
 * target. setNewProgress stores the target, and startCustomedAnimation runs a one-second
 * animation. On each step, ProgressBarAnimation writes the scaled value into mProgressAnim and
 * requests a redraw, and onDraw passes that value to setProgress.
 */
package com.fentelor.lc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;

public class progress_seekbar extends SeekBar {

	private ProgressBarAnimation animation;
	/**
	 * mProgress is the target and mProgressAnim the value currently shown; both are truncated to
	 * int when applied.
	 */
	private float mProgress, mProgressAnim;

	public progress_seekbar(Context context) {
		super(context);
		animation = new ProgressBarAnimation();
		animation.setDuration(1000);
		mProgress = 0;
	}

	public progress_seekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		animation = new ProgressBarAnimation();
		animation.setDuration(1000);
		mProgress = 0;
	}

	public progress_seekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		animation = new ProgressBarAnimation();
		animation.setDuration(1000);
		mProgress = 0;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false handles no touch events, so the user cannot drag the bar.
		return false;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// Listeners are ignored
	}

	/**
	 * 设置动画的目标进度。
	 * 必须在方法startCustomedAnimation()执行之前调用这个方法。
	 * 否则，此时的progress将为0
	 * @param progress
	 */
	public void setNewProgress(int progress) {
		mProgress = progress;
	}

	/**
	 * 执行自定义的progress_seekbar动画
	 */
	public void startCustomedAnimation() {
		this.startAnimation(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This runs after super.onDraw, so the animated value is applied after the current frame
		// has been drawn.
		setProgress((int) mProgressAnim);
	}

	@SuppressLint("NewApi")
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
	}

	@SuppressLint("NewApi")
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
	}

	/**
	 * 动画类
	 */
	class ProgressBarAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				// For a target of 80 at interpolatedTime 0.25 this gives 20; the else branch makes
				// the last frame land exactly on the target.
				mProgressAnim = (mProgress) * interpolatedTime;
			} else {
				mProgressAnim = mProgress;
			}
			postInvalidate();
		}
	}
}
