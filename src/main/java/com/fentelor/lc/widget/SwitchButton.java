/*
 * Draws a two-state switch itself rather than from a drawable. onMeasure asks for 50 by 30 dp, and
 * onDraw paints the track in the on or off colour and then the white knob at the matching end,
 * reading isChecked() each time it draws. Toggling and listener calls come from CompoundButton;
 * the setChecked override only adds the invalidate so the new state gets drawn.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch (the settings switches): a rounded track, blue when on and grey when off,
 * with the white knob on the right when on. A tap toggles it and tells the
 * OnCheckedChangeListener; setChecked does the same when the state changes.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#3fa9f5");
	private static final int COLOR_OFF = Color.parseColor("#cccccc");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so a tap reaches CompoundButton's performClick, which flips the state.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// With density 2 the wanted size is 100 by 60 px; resolveSize lets an exact or smaller
		// size from the parent win.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout has set a size there is nothing to draw.
		if (width == 0 || height == 0) {
			return;
		}
		float radius = height / 2f;
		mRect.set(0, 0, width, height);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		// setAlpha comes after setColor because setColor replaces the alpha too; a disabled switch
		// gets a half-transparent track.
		if (!isEnabled()) {
			mPaint.setAlpha(128);
		}
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// For a height of 60: radius is 30 and inset is 60/15+1 = 5, so the knob has radius 25 and
		// sits 5 px inside the track.
		float inset = height / 15f + 1;
		float knobRadius = radius - inset;
		float cx = isChecked() ? width - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, knobRadius, mPaint);
	}
}
