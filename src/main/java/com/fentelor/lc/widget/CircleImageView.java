/*
 * Clips the drawn image to a circle centred in the view. When civ_border_width is above zero, it
 * also strokes a ring just outside that circle, reaching out to the view's shorter edge.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentelor.lc.R;

/**
 * An ImageView that shows its image cut to a circle (the head images), with an optional ring
 * around it (civ_border_width, civ_border_color).
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth = 0;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int borderColor = Color.WHITE;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
			mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
			borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE);
			a.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(borderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// An unmeasured view, with zero width or height, draws nothing.
		if (radius <= 0) {
			return;
		}
		// The image circle is shrunk by the border width and the ring is centred half a border
		// further out, so the two touch without overlapping. A 100 x 100 view with a 6 px border
		// clips the image to radius 44 and draws the ring on radius 47, covering 44 to 50.
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
		if (mBorderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
