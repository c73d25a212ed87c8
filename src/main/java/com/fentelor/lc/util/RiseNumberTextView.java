/*
 * Each start() builds a fresh ValueAnimator from 0 to the stored number. Every frame writes the
 * formatted current value into the text, and the end callback writes the exact target and then
 * notifies the EndListener. The withNumber overloads and setDuration only store values and return
 * this for chaining, so they must be called before start.
 */
package com.fentelor.lc.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView whose number counts up from 0 to the number given with withNumber, over the set
 * duration (1 s unless set), once start() is called; floats show two decimals unless told not
 * to. The EndListener set with setOnEnd hears when the count has arrived.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	public interface EndListener {
		void onEndFinish();
	}

	private static final long DEFAULT_DURATION = 1000;

	private float number;
	private boolean hasDecimals = false;
	private long duration = DEFAULT_DURATION;
	private EndListener endListener;
	private final DecimalFormat decimalFormat = new DecimalFormat("##0.00");

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void start() {
		// A negative number makes the count run down from 0.
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format((Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Written again at the end so the final text is the exact target, not the last
				// frame's value.
				setText(format(number));
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	private String format(float value) {
		// Without decimals the value is cut, not rounded: 99.9 shows "99"; with decimals 1234.5
		// shows "1234.50".
		return hasDecimals ? decimalFormat.format(value) : String.valueOf((int) value);
	}

	@Override
	public RiseNumberTextView withNumber(int n) {
		number = n;
		// An int never shows decimals, unlike withNumber(float), which shows them by default.
		hasDecimals = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float n) {
		return withNumber(n, true);
	}

	@Override
	public RiseNumberTextView withNumber(float n, boolean hasDecimals) {
		number = n;
		this.hasDecimals = hasDecimals;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}
}
