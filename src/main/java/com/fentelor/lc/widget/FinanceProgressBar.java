/*
 * Turns a SeekBar into a display-only bar that fills from zero to a target value over one second.
 * setNewProgress stores the target, and startCustomedAnimation runs a view Animation whose frames
 * scale that target into mProgressAnim. Each redraw pushes the scaled value into the SeekBar
 * through setProgress.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;

public class FinanceProgressBar extends SeekBar {

	private float mProgress;// 当前进度
	private float mProgressAnim;// 进入页面以后的进度
	/** 动画 */
	private ProgressBarAnimation animation = new ProgressBarAnimation();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false ignores every touch, so the thumb cannot be moved by hand.
		return false;
	}

	public FinanceProgressBar(Context context) {

		super(context);
		animation.setDuration(1000);
		mProgress = 0;
	}

	public FinanceProgressBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		animation.setDuration(1000);
		mProgress = 0;
	}

	public FinanceProgressBar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		animation.setDuration(1000);
		mProgress = 0;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Each draw copies the animated value into the real progress, truncating the float; before
		// any animation runs it stays 0.
		setProgress((int) mProgressAnim);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {

		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {

		super.onInitializeAccessibilityEvent(event);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {

		super.onInitializeAccessibilityNodeInfo(info);
	}

	/**
	 * 启动动画
	 */
	public void startCustomedAnimation() {

		this.startAnimation(animation);
	}

	/**
	 * 动画的处理类
	 * 
	 */
	class ProgressBarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			super.applyTransformation(interpolatedTime, t);
			// For a target of 80, interpolatedTime 0.5 gives 40; the last frame sets exactly 80.
			if (interpolatedTime < 1.0f) {
				mProgressAnim = mProgress * interpolatedTime;
			} else {
				mProgressAnim = mProgress;
			}
			postInvalidate();
		}
	}

	public void setNewProgress(int progress) {

		// Only stores the target; nothing changes on screen until the animation is started.
		this.mProgress = progress;
	}
}
