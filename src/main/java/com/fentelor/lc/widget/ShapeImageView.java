/*
 * Clips the image to the chosen shape filling the view, then strokes the outline on top, inset by
 * half the stroke so it stays inside the view. Any shape value other than 0 gives the rounded
 * rectangle. setBorderColor changes only the colour and redraws.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentelor.lc.R;

/**
 * An ImageView cut to a circle (shape "circle", the default) or a rounded rectangle (shape
 * "rectangle", corners round_radius), outlined in border_color, border_size wide.
 */
public class ShapeImageView extends ImageView {

	private static final int SHAPE_CIRCLE = 0;

	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mShape = SHAPE_CIRCLE;
	private float mRoundRadius = 0;
	private float mBorderSize;

	public ShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default border is 2 dp; a border_size attribute replaces it, and 0 turns the outline
		// off.
		mBorderSize = 2 * context.getResources().getDisplayMetrics().density;
		int borderColor = Color.GRAY;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
			mShape = a.getInt(R.styleable.ShapeImageView_shape, SHAPE_CIRCLE);
			mRoundRadius = a.getDimension(R.styleable.ShapeImageView_round_radius, 0);
			mBorderSize = a.getDimension(R.styleable.ShapeImageView_border_size, mBorderSize);
			borderColor = a.getColor(R.styleable.ShapeImageView_border_color, borderColor);
			a.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderSize);
		mBorderPaint.setColor(borderColor);
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float half = mBorderSize / 2f;
		mClipPath.reset();
		if (mShape == SHAPE_CIRCLE) {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			// Unlike the border, the clip uses the full radius, so the outline is drawn over the
			// edge of the image.
			mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		} else {
			mRect.set(0, 0, getWidth(), getHeight());
			mClipPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
		}
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
		if (mBorderSize > 0) {
			if (mShape == SHAPE_CIRCLE) {
				// Example: density 2 gives a 4 px border. In a 100 x 80 view the image radius is
				// 40 and the stroke is centred on 38, covering 36 to 40.
				float radius = Math.min(getWidth(), getHeight()) / 2f - half;
				canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBorderPaint);
			} else {
				// The rectangle is inset by half the stroke on each side so the full line width
				// lands inside the view; the corner radius is reused unchanged.
				mRect.set(half, half, getWidth() - half, getHeight() - half);
				canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mBorderPaint);
			}
		}
	}
}
