/*
 * Replacement of GestureImageView (com.polites.android, not served), written for this app's
 * image screens (CheckBillImgActivity, ImageSwitcherActivity): an ImageView to pinch and drag.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image fitted and centred. Two fingers pinch it larger (up to {@link #MAX_SCALE} times
 * the fitted size) or back; one finger drags a zoomed image, never past its edges. A zoomed image
 * keeps the touch from the parent (a ViewPager, say) while dragging inside its edges.
 */
public class GestureImageView extends ImageView {

	/** Largest zoom, relative to the fitted image. */
	public static final float MAX_SCALE = 5f;

	// Made in init: ImageView's constructor may set an image (android:src) before fields are set.
	private Matrix mBaseMatrix;
	private Matrix mMatrix;
	private RectF mRect;
	private float mScale = 1f;
	private float mOffsetX;
	private float mOffsetY;
	private float mLastX;
	private float mLastY;
	private int mActivePointerId = -1;
	private ScaleGestureDetector mScaleDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mMatrix = new Matrix();
		mRect = new RectF();
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		resetZoom();
	}

	/** Zoom relative to the fitted image: 1 is fitted. */
	public float getScale() {
		return mScale;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/** Back to the image fitted and centred in the view. */
	private void resetZoom() {
		if (mBaseMatrix == null) {
			return;
		}
		mScale = 1f;
		mOffsetX = 0f;
		mOffsetY = 0f;
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0
				&& vh > 0) {
			float fit = Math.min((float) vw / d.getIntrinsicWidth(),
					(float) vh / d.getIntrinsicHeight());
			mBaseMatrix.postScale(fit, fit);
			mBaseMatrix.postTranslate((vw - d.getIntrinsicWidth() * fit) / 2f,
					(vh - d.getIntrinsicHeight() * fit) / 2f);
		}
		applyMatrix();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
		float applied = scale / mScale;
		// The point under the focus stays put.
		float fx = focusX - getPaddingLeft();
		float fy = focusY - getPaddingTop();
		mOffsetX = fx - (fx - mOffsetX) * applied;
		mOffsetY = fy - (fy - mOffsetY) * applied;
		mScale = scale;
		applyMatrix();
	}

	/** Base fit, then zoom and offset; the offset is clamped so no edge comes inside the view. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		mMatrix.set(mBaseMatrix);
		mMatrix.postScale(mScale, mScale);
		if (d != null) {
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(mRect);
			int vw = getWidth() - getPaddingLeft() - getPaddingRight();
			int vh = getHeight() - getPaddingTop() - getPaddingBottom();
			mOffsetX = clamp(mOffsetX, mRect, vw, true);
			mOffsetY = clamp(mOffsetY, mRect, vh, false);
		}
		mMatrix.postTranslate(mOffsetX, mOffsetY);
		setImageMatrix(mMatrix);
	}

	/** An image wider than the view covers it; a narrower one stays centred. */
	private static float clamp(float offset, RectF rect, int viewSize, boolean horizontal) {
		float start = horizontal ? rect.left : rect.top;
		float size = horizontal ? rect.width() : rect.height();
		if (size <= viewSize) {
			return (viewSize - size) / 2f - start;
		}
		float min = viewSize - (start + size);
		float max = -start;
		return Math.max(min, Math.min(offset, max));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = event.getPointerId(0);
			mLastX = event.getX();
			mLastY = event.getY();
			if (mScale > 1f && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			int index = event.findPointerIndex(mActivePointerId);
			if (index < 0) {
				break;
			}
			float x = event.getX(index);
			float y = event.getY(index);
			if (!mScaleDetector.isInProgress() && mScale > 1f) {
				float before = mOffsetX;
				mOffsetX += x - mLastX;
				mOffsetY += y - mLastY;
				applyMatrix();
				// At a side edge the drag goes on to the parent, which may page.
				if (mOffsetX == before && Math.abs(x - mLastX) > Math.abs(y - mLastY)
						&& getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			mLastX = x;
			mLastY = y;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			int up = event.getActionIndex();
			if (event.getPointerId(up) == mActivePointerId) {
				int other = up == 0 ? 1 : 0;
				mActivePointerId = event.getPointerId(other);
				mLastX = event.getX(other);
				mLastY = event.getY(other);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = -1;
			break;
		default:
			break;
		}
		return true;
	}
}
