/*
 * Adds a clear icon to an EditText, drawn in code and placed as its right compound drawable. Its
 * visibility follows two inputs: onFocusChanged records focus, and the text watcher reacts to
 * edits while focused. The icon shows only when the field is focused and holds text. A touch
 * released within the icon's horizontal span empties the field, and the event then goes on to
 * normal EditText handling.
 */
package com.fentelor.lc.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and holds text; a tap
 * on the icon empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private boolean mHasFocus = false;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18dp in pixels: at density 2.0 this gives 36 px. Explicit bounds are needed because
		// setCompoundDrawables uses the bounds as given, and the drawable declares no size of its
		// own.
		int size = (int) (18 * context.getResources().getDisplayMetrics().density);
		mClearDrawable = new ClearIconDrawable();
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only while focused, so text set on an unfocused field never shows the icon.
				if (mHasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mHasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, so a tap counts only while the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// Example: with width 300, right padding 20, icon 36 and drawable padding 8, the hit
			// span is x 236 to 280. Only x is tested, at any height.
			int left = right - mClearDrawable.getBounds().width() - getCompoundDrawablePadding();
			if (event.getX() >= left && event.getX() <= right) {
				// No return here: the event still goes to super, so focus and cursor handling
				// continue.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		// mClearDrawable is assigned only after super(...) returns, so a call arriving during the
		// super constructor returns here.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Compared by reference, and the other three drawables are kept, so the drawables are
		// reset only when the icon actually appears or goes.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	/** A grey disc with a white cross. */
	private static class ClearIconDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			// Example: 36 px bounds give r = 18, a stroke of 4.5 and arms of d ≈ 8.2 from the
			// center.
			float r = Math.min(b.width(), b.height()) / 2f;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#bbbbbb"));
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(r / 4f);
			float d = r / 2.2f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// TRANSLUCENT because the corners outside the disc stay transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
