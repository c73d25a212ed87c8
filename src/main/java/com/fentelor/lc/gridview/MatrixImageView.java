/*
 * Shows an image through an image matrix it controls. mBaseMatrix fits the image into the view and
 * centres it; mMatrix is the matrix shown, the fit plus any zoom and pan. The two detectors in the
 * constructor change mMatrix, and keepInside moves it back after every change. A new image or view
 * size rebuilds the fit and drops any zoom. displayRect fills the shared mRect, which keepInside
 * and the edge checks read right after.
 */
package com.fentelor.lc.gridview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable image: it starts fitted to the view and centred; two fingers zoom it (up to four
 * times), a double tap zooms to twice or back, and a zoomed image is dragged within its edges.
 * isLeftMargin / isRightMargin tell a pager whether the image's left / right edge is on screen,
 * so a swipe that way may turn the page; onNarrowImage fits it again.
 */
public class MatrixImageView extends ImageView {

	/**
	 * Zoom is measured against the fitted image, so four times the fitted size at most.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	/**
	 * One pixel of slack for floating-point rounding in the edge checks.
	 */
	private static final float EDGE_TOLERANCE = 1f;

	/**
	 * Fitted and centred; rebuilt by fitImage and copied into mMatrix by onNarrowImage.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * The shown matrix; zoom and pan are applied to it with post-operations, on top of the fit.
	 */
	private final Matrix mMatrix = new Matrix();
	/**
	 * Filled by displayRect with the image's on-screen bounds.
	 */
	private final RectF mRect = new RectF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes the view use setImageMatrix as it is, with no scaling of its own.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is the change since the last scale event, applied around the
				// point between the fingers.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 1.01 rather than 1 so rounding after zooming back does not count as zoomed.
				if (currentScale() > 1.01f) {
					onNarrowImage();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (currentScale() > 1.01f) {
					// The detector's distance is the old position minus the new one, so it is
					// negated to make the image follow the finger.
					mMatrix.postTranslate(-distanceX, -distanceY);
					keepInside();
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image needs a new fit, and any zoom on the old image is dropped.
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	/**
	 * The fit depends on the view size, so a resize refits and drops any zoom.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Zooms back to the fitted, centred image. */
	public void onNarrowImage() {
		// Reached through fitImage while the ImageView constructor is still running, before the
		// fields are set.
		if (mMatrix == null) {
			return;
		}
		mMatrix.set(mBaseMatrix);
		setImageMatrix(mMatrix);
	}

	/** True when the image's left edge is on screen. */
	public boolean isLeftMargin() {
		// With no image it reports an edge, so a swipe is never held by this view.
		return !displayRect() || mRect.left >= -EDGE_TOLERANCE;
	}

	/** True when the image's right edge is on screen. */
	public boolean isRightMargin() {
		// The right edge counts as shown when it is at most one pixel beyond the view's width.
		return !displayRect() || mRect.right <= getWidth() + EDGE_TOLERANCE;
	}

	private void fitImage() {
		// setImageDrawable runs inside the ImageView constructor, before the fields exist.
		if (mBaseMatrix == null) {
			return;
		}
		Drawable drawable = getDrawable();
		// With no image, no size yet (before layout) or no intrinsic size, the fit stays the
		// identity until onSizeChanged or a new image calls again.
		mBaseMatrix.reset();
		// CENTER scales to fit whole and centres; a 2000x1000 image in a 1000x1000 view gets scale
		// 0.5 and moves 250 px down.
		if (drawable != null && getWidth() > 0 && getHeight() > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(
					new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		// Resets the shown matrix to the new fit.
		onNarrowImage();
	}

	/** The zoom against the fitted image: 1 when fitted. */
	private float currentScale() {
		// Only the x scales are compared; both matrices scale x and y alike.
		float[] base = new float[9];
		float[] now = new float[9];
		mBaseMatrix.getValues(base);
		mMatrix.getValues(now);
		// A 0.5 fit shown at 1.0 gives a zoom of 2; a zero fit scale gives 1 rather than dividing
		// by zero.
		return base[Matrix.MSCALE_X] == 0 ? 1f : now[Matrix.MSCALE_X] / base[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = currentScale();
		// The result is held between 1 and MAX_SCALE: at zoom 3 a factor 2 gives 4, and at zoom 1
		// a factor 0.5 stays 1.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		// Turns the clamped target back into a step: 4 / 3 in the first example, 1 in the second.
		factor = target / scale;
		// Scaling around the focus keeps the point under the fingers or the tap in place.
		mMatrix.postScale(factor, factor, focusX, focusY);
		// Zooming out around a point off-centre can open a gap at one edge, which keepInside
		// closes.
		keepInside();
		setImageMatrix(mMatrix);
	}

	/** An image wider (taller) than the view keeps the view covered; a smaller one stays centred. */
	private void keepInside() {
		if (!displayRect()) {
			return;
		}
		float dx = 0;
		float dy = 0;
		// A view 1000 wide with the image 800 wide at left 50 gives dx = 100 - 50 = 50, which
		// centres the image at left 100.
		if (mRect.width() <= getWidth()) {
			dx = (getWidth() - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			dx = -mRect.left;
		} else if (mRect.right < getWidth()) {
			dx = getWidth() - mRect.right;
		}
		// The same rule as for the width, from top to bottom.
		if (mRect.height() <= getHeight()) {
			dy = (getHeight() - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			dy = -mRect.top;
		} else if (mRect.bottom < getHeight()) {
			dy = getHeight() - mRect.bottom;
		}
		// One move corrects both axes; a zero step leaves the matrix as it was.
		mMatrix.postTranslate(dx, dy);
	}

	/** Puts the shown image's bounds in mRect; false when there is no image. */
	private boolean displayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return false;
		}
		// The image's own bounds, mapped through mMatrix to where it is drawn.
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Overwrites mRect, so callers read it right after this call.
		mMatrix.mapRect(mRect);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event; a two-finger scale and a one-finger scroll can come from
		// the same stream.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always takes the touch, so the rest of the gesture keeps coming to this view.
		return true;
	}
}
