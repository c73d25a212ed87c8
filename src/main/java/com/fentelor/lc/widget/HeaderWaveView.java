/*
 * Fills two wave-shaped areas from the bottom of the view up to a sine line, drawing the back
 * paint first so the front wave covers it. Each wave spans exactly one period across the width, so
 * a shift of 1 looks the same as 0 and the animated ratio loops without a jump. The colours set in
 * the constructor apply until setWaveColor replaces them.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves across the bottom of a header, a back one and a front one half a wave apart.
 * setWaveShiftRatio (0..1) moves them sideways; HeaderWaveHelper animates it.
 */
public class HeaderWaveView extends View {

	/** Share of the height the water fills. */
	private static final float WATER_LEVEL_RATIO = 0.35f;
	/** Wave height as a share of the view height. */
	private static final float AMPLITUDE_RATIO = 0.06f;

	private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mWaveShiftRatio = 0f;

	public HeaderWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrontPaint.setStyle(Paint.Style.FILL);
		mBehindPaint.setStyle(Paint.Style.FILL);
		mFrontPaint.setColor(Color.parseColor("#8091d5f1"));
		mBehindPaint.setColor(Color.parseColor("#40abe7ff"));
	}

	public void setWaveColor(int frontColor, int behindColor) {
		mFrontPaint.setColor(frontColor);
		mBehindPaint.setColor(behindColor);
		invalidate();
	}

	public void setWaveShiftRatio(float waveShiftRatio) {
		mWaveShiftRatio = waveShiftRatio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// Half a period ahead, so the back wave's crests fall under the front wave's troughs.
		drawWave(canvas, mBehindPaint, mWaveShiftRatio + 0.5f);
		drawWave(canvas, mFrontPaint, mWaveShiftRatio);
	}

	private void drawWave(Canvas canvas, Paint paint, float shift) {
		int width = getWidth();
		int height = getHeight();
		// Example: a height of 200 gives a mean level at y 130 and an amplitude of 12, so the
		// surface runs between y 118 and 142.
		float level = height * (1 - WATER_LEVEL_RATIO);
		float amplitude = height * AMPLITUDE_RATIO;
		double angularFrequency = 2 * Math.PI / width;
		double phase = 2 * Math.PI * shift;
		// The path starts at the bottom-left, follows the sine every 4 px, then drops to the
		// bottom-right and closes, giving a filled shape.
		mPath.rewind();
		mPath.moveTo(0, height);
		for (int x = 0; x <= width; x += 4) {
			float y = (float) (level + amplitude * Math.sin(angularFrequency * x + phase));
			mPath.lineTo(x, y);
		}
		mPath.lineTo(width, height);
		mPath.close();
		canvas.drawPath(mPath, paint);
	}
}
