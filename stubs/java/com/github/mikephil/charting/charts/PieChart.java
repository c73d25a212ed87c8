/*
 * Replacement of MPAndroidChart (com.github.mikephil.charting, not served), written for this app's
 * asset pie (UserInfo_Invest_Fragment): the pie chart view.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

/**
 * Draws each entry of its {@link PieData} as a slice whose angle is the entry's share of the sum,
 * in the set's colour for that index, starting at the rotation angle (degrees clockwise from
 * three o'clock) and going clockwise. With the hole enabled the slices form a ring whose inner
 * radius is the hole radius (percent of the radius); a transparent hole shows what lies behind.
 * The radius leaves room for the set's selection shift: a tapped slice moves out by it. With
 * rotation enabled, a drag turns the chart. {@link #animateXY} grows the slices from nothing.
 */
public class PieChart extends View {

	private PieData mData;
	private final Legend mLegend = new Legend();
	/**
	 * MPAndroidChart's default reads "No chart data available."
	 */
	private String mNoDataText = "No data";
	private String mDescription = "";
	private String mCenterText = "";
	private boolean mDrawCenterText = true;
	private boolean mDrawHole = true;
	private boolean mHoleTransparent;
	private float mHoleRadiusPercent = 50f;
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;
	private boolean mUsePercentValues;

	private float mPhaseX = 1f;
	private float mPhaseY = 1f;
	private int mHighlighted = -1;

	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mOval = new RectF();

	private float mTouchStartX;
	private float mTouchStartY;
	private float mTouchStartAngle;
	private float mRotationAtTouch;
	private boolean mTouchMoved;

	public PieChart(Context context) {
		super(context);
		init();
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mSlicePaint.setStyle(Paint.Style.FILL);
		mHolePaint.setStyle(Paint.Style.FILL);
		mHolePaint.setColor(Color.WHITE);
		mValuePaint.setColor(Color.WHITE);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(sp(13));
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(sp(12));
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}

	public void setData(PieData data) {
		mData = data;
		mHighlighted = -1;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** Shown in place of the chart while it has no data. */
	public void setNoDataText(String text) {
		mNoDataText = text;
		invalidate();
	}

	/** Drawn at the bottom right when not empty. */
	public void setDescription(String desc) {
		mDescription = desc;
		invalidate();
	}

	/** True leaves the hole unpainted; false fills it white. */
	public void setHoleColorTransparent(boolean enable) {
		mHoleTransparent = enable;
		invalidate();
	}

	/** Radius of the hole, in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		mHoleRadiusPercent = Math.max(0f, Math.min(percent, 100f));
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
		invalidate();
	}

	/** Text drawn in the hole when the hole and the centre text are enabled. */
	public void setCenterText(String text) {
		mCenterText = text;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
		invalidate();
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle % 360f;
		invalidate();
	}

	/** Whether a drag turns the chart. */
	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/** Whether drawn values are written as percent of the sum instead of as values. */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
		invalidate();
	}

	/**
	 * Grows the slices from nothing: the part of the circle drawn follows both phases, over
	 * durationMillisX and durationMillisY.
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
		animX.setDuration(durationMillisX);
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
		animY.setDuration(durationMillisY);
		animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mPhaseX = 0f;
		mPhaseY = 0f;
		animX.start();
		animY.start();
	}

	private PieDataSet dataSet() {
		if (mData == null || mData.getDataSet() == null) {
			return null;
		}
		PieDataSet set = mData.getDataSet();
		return set.getYVals().isEmpty() || set.getYValueSum() <= 0f ? null : set;
	}

	private float legendHeight() {
		return mLegend.isEnabled() && dataSet() != null ? mTextPaint.getTextSize() * 2f : 0f;
	}

	private float centerX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private float centerY() {
		return getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight()) / 2f;
	}

	private float radius(PieDataSet set) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight();
		return Math.min(w, h) / 2f - set.getSelectionShift();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PieDataSet set = dataSet();
		if (set == null) {
			if (!TextUtils.isEmpty(mNoDataText)) {
				mTextPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			}
			return;
		}
		float cx = centerX();
		float cy = centerY();
		float radius = radius(set);
		if (radius <= 0f) {
			return;
		}
		float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
		float sum = set.getYValueSum();
		float shift = set.getSelectionShift();
		List<Entry> entries = set.getYVals();

		float angle = mRotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * mPhaseX * mPhaseY;
			float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
			float drawn = sweep - space;
			if (drawn > 0f) {
				float dx = 0f;
				float dy = 0f;
				if (i == mHighlighted) {
					double mid = Math.toRadians(angle + sweep / 2f);
					dx = (float) Math.cos(mid) * shift;
					dy = (float) Math.sin(mid) * shift;
				}
				mSlicePaint.setColor(set.getColor(i));
				slicePath(cx + dx, cy + dy, radius, holeRadius, angle + space / 2f, drawn);
				canvas.drawPath(mPath, mSlicePaint);
			}
			angle += sweep;
		}

		// Only the hole is filled. By default, MPAndroidChart also draws a half-transparent ring
		// around the hole, at 55 percent of the radius, and this chart never draws it.
		if (mDrawHole && !mHoleTransparent && holeRadius > 0f) {
			canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
		}

		if (set.isDrawValuesEnabled()) {
			float valueRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.7f;
			angle = mRotationAngle;
			for (int i = 0; i < entries.size(); i++) {
				float value = entries.get(i).getVal();
				float sweep = Math.abs(value) / sum * 360f * mPhaseX * mPhaseY;
				if (sweep > 0f) {
					double mid = Math.toRadians(angle + sweep / 2f);
					String text = mUsePercentValues
							? String.format(Locale.US, "%.1f %%", Math.abs(value) / sum * 100f)
							: String.format(Locale.US, "%.1f", value);
					canvas.drawText(text, cx + (float) Math.cos(mid) * valueRadius,
							cy + (float) Math.sin(mid) * valueRadius, mValuePaint);
				}
				angle += sweep;
			}
		}

		if (mDrawHole && mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mCenterText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f,
					mTextPaint);
		}
		if (!TextUtils.isEmpty(mDescription)) {
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom() - mTextPaint.descent(), mTextPaint);
		}
		if (mLegend.isEnabled()) {
			drawLegend(canvas, set);
		}
	}

	/** A slice as a closed path: a ring segment with a hole, a pie segment without. */
	private void slicePath(float cx, float cy, float radius, float holeRadius, float start,
			float sweep) {
		mPath.reset();
		if (sweep >= 360f) {
			mPath.setFillType(Path.FillType.EVEN_ODD);
			mPath.addCircle(cx, cy, radius, Path.Direction.CW);
			if (holeRadius > 0f) {
				mPath.addCircle(cx, cy, holeRadius, Path.Direction.CW);
			}
			return;
		}
		mPath.setFillType(Path.FillType.WINDING);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPath.arcTo(mOval, start, sweep);
		if (holeRadius > 0f) {
			mOval.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
			mPath.arcTo(mOval, start + sweep, -sweep);
		} else {
			mPath.lineTo(cx, cy);
		}
		mPath.close();
	}

	/** One row at the bottom: a box in each slice's colour and its x label. */
	private void drawLegend(Canvas canvas, PieDataSet set) {
		List<String> labels = mData.getXVals();
		float size = mTextPaint.getTextSize();
		float top = getHeight() - getPaddingBottom() - size * 1.5f;
		float x = getPaddingLeft();
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		List<Entry> entries = set.getYVals();
		for (int i = 0; i < entries.size(); i++) {
			mSlicePaint.setColor(set.getColor(i));
			canvas.drawRect(x, top, x + size, top + size, mSlicePaint);
			x += size * 1.3f;
			int xIndex = entries.get(i).getXIndex();
			String label = xIndex >= 0 && xIndex < labels.size() ? labels.get(xIndex) : "";
			if (!TextUtils.isEmpty(label)) {
				canvas.drawText(label, x, top + size - mTextPaint.descent(), mTextPaint);
				x += mTextPaint.measureText(label);
			}
			x += size;
		}
	}

	private float angleOf(float x, float y) {
		double a = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
		return (float) (a < 0 ? a + 360 : a);
	}

	/** Index of the slice under the point, or -1. */
	private int sliceAt(float x, float y) {
		PieDataSet set = dataSet();
		if (set == null) {
			return -1;
		}
		float radius = radius(set);
		float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
		double distance = Math.hypot(x - centerX(), y - centerY());
		if (distance > radius || distance < holeRadius) {
			return -1;
		}
		float angle = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
		float sum = set.getYValueSum();
		float start = 0f;
		List<Entry> entries = set.getYVals();
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f;
			if (angle >= start && angle < start + sweep) {
				return i;
			}
			start += sweep;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataSet() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			mTouchStartAngle = angleOf(event.getX(), event.getY());
			mRotationAtTouch = mRotationAngle;
			mTouchMoved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - mTouchStartX, event.getY() - mTouchStartY)
					> ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mTouchMoved = true;
			}
			if (mTouchMoved && mRotationEnabled) {
				getParent().requestDisallowInterceptTouchEvent(true);
				setRotationAngle(mRotationAtTouch + angleOf(event.getX(), event.getY())
						- mTouchStartAngle);
			}
			return true;
		// Rotation stops when the finger lifts, whereas MPAndroidChart by default keeps turning
		// after a fling and slows down.
		case MotionEvent.ACTION_UP:
			if (!mTouchMoved) {
				// A tap moves the slice under it out, or back when it already is.
				int slice = sliceAt(event.getX(), event.getY());
				mHighlighted = slice == mHighlighted ? -1 : slice;
				invalidate();
				performClick();
			}
			return true;
		default:
			return true;
		}
	}
}
