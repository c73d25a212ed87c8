/*
 * Drives a HeaderWaveView by animating its wave shift from 0 to 1 forever, and slides a marker
 * image sideways until its centre lines up with the flag view's centre. start() replaces any
 * earlier wave animation and stops it when the wave view is detached. It also posts the marker
 * move so that it runs after layout.
 */
package com.fentelor.lc.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Runs the member-level header: the waves of a HeaderWaveView roll without end, and the level
 * marker image slides to sit over the flag of the user's level (flag 1 to 5 for the levels, 6
 * when not logged in or not certified, 0 when there is no flag view). The waves stop when the
 * wave view leaves the window. The context is the screen that shows them.
 */
public class HeaderWaveHelper {

	private static final long WAVE_DURATION = 2000;
	private static final long MARKER_DURATION = 1000;

	private final HeaderWaveView mWaveView;
	private final ImageView mMarkerView;
	private final View mFlagView;
	private final int mFlag;
	private ObjectAnimator mWaveAnimator;

	public HeaderWaveHelper(HeaderWaveView waveView, int frontColor, int behindColor,
			ImageView markerView, View flagView, int flag, Context context) {
		mWaveView = waveView;
		mMarkerView = markerView;
		mFlagView = flagView;
		mFlag = flag;
		mWaveView.setWaveColor(frontColor, behindColor);
	}

	public void start() {
		if (mWaveAnimator != null) {
			mWaveAnimator.cancel();
		}
		// ObjectAnimator reaches the view through its setWaveShiftRatio setter by name, so the
		// property string and that setter must match.
		mWaveAnimator = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
		mWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mWaveAnimator.setDuration(WAVE_DURATION);
		mWaveAnimator.setInterpolator(new LinearInterpolator());
		mWaveAnimator.start();
		mWaveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// After a detach the animation stays stopped; start() has to be called again to
				// resume it.
				mWaveAnimator.cancel();
				v.removeOnAttachStateChangeListener(this);
			}
		});
		if (mFlag != 0 && mFlagView != null && mMarkerView != null) {
			// Measured after layout, so the flag's place is known.
			mMarkerView.post(new Runnable() {
				@Override
				public void run() {
					moveMarker();
				}
			});
		}
	}

	private void moveMarker() {
		int[] flagLocation = new int[2];
		int[] markerLocation = new int[2];
		mFlagView.getLocationInWindow(flagLocation);
		mMarkerView.getLocationInWindow(markerLocation);
		float flagCenter = flagLocation[0] + mFlagView.getWidth() / 2f;
		// Subtracting the current translation gives the marker's resting centre, so the target
		// translation does not depend on earlier moves. Example: a flag at x 300 with width 40 has
		// its centre at 320. A marker drawn at x 100 with translation 50 and width 20 rests at 50,
		// with centre 60, so it animates from 50 to 260.
		float markerCenter = markerLocation[0] - mMarkerView.getTranslationX() + mMarkerView.getWidth() / 2f;
		ObjectAnimator marker = ObjectAnimator.ofFloat(mMarkerView, "translationX",
				mMarkerView.getTranslationX(), flagCenter - markerCenter);
		marker.setDuration(MARKER_DURATION);
		marker.start();
	}
}
