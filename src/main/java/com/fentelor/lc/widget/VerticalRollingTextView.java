/*
 * Draws one line of adapter text and animates the change to the next. run() posts mRollRunnable,
 * which after mAnimInterval starts a ValueAnimator that moves mProgress from 0 to 1. onDraw shifts
 * the current line up by mProgress times the height and draws the following line one height below
 * it. When the animation ends normally, the index moves on by one modulo the count, mProgress goes
 * back to 0 and the runnable is posted again, so the cycle repeats while mRunning holds. stop(),
 * detaching and a cancelled animator break the chain; attaching again restarts the wait if
 * mRunning is still set.
 */
package com.fentelor.lc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fentelor.lc.R;
import com.velvidex.DataSetAdapter;

/**
 * One line of text that rolls upward through the adapter's lines: after each animInterval (3 s
 * unless set) the next line slides in from below over android:duration (1 s unless set), and
 * after the last comes the first again. run() starts the rolling from the first line, stop()
 * holds it. A tap reports the index of the line shown to the OnItemClickListener.
 */
public class VerticalRollingTextView extends View {

	public interface OnItemClickListener {
		void onItemClick(VerticalRollingTextView view, int index);
	}

	private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private long mAnimInterval = 3000;
	private long mDuration = 1000;
	private DataSetAdapter<?> mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private int mCurrentIndex = 0;
	/** 0 while a line stands; rises to 1 while the next one slides in. */
	private float mProgress = 0f;
	/**
	 * run() sets this only when there are lines, and stop() clears it. rollToNext, onAnimationEnd
	 * and onAttachedToWindow all check it, so a late callback cannot restart a stopped roll.
	 */
	private boolean mRunning = false;
	/**
	 * The animator of the roll in progress, kept so stop() and detaching can cancel it.
	 */
	private ValueAnimator mAnimator;

	private final Runnable mRollRunnable = new Runnable() {
		@Override
		public void run() {
			rollToNext();
		}
	};

	public VerticalRollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics());
		int textColor = Color.parseColor("#666666");
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalRollingTextView);
		textSize = a.getDimension(R.styleable.VerticalRollingTextView_android_textSize, textSize);
		textColor = a.getColor(R.styleable.VerticalRollingTextView_android_textColor, textColor);
		// Both times are in milliseconds and keep their defaults when the attribute is absent.
		mDuration = a.getInt(R.styleable.VerticalRollingTextView_android_duration, (int) mDuration);
		mAnimInterval = a.getInt(R.styleable.VerticalRollingTextView_animInterval, (int) mAnimInterval);
		a.recycle();
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
	}

	public void setDataSetAdapter(DataSetAdapter<?> adapter) {
		mAdapter = adapter;
		// A new adapter starts again from its first line, but a roll that is already scheduled
		// goes on with the new data.
		mCurrentIndex = 0;
		mProgress = 0f;
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Starts rolling from the first line; with no lines nothing happens. */
	public void run() {
		// stop() runs first, so a second run() never leaves two runnables or two animators going.
		stop();
		mCurrentIndex = 0;
		mProgress = 0f;
		invalidate();
		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}
		mRunning = true;
		// The first line stays for a full interval before the first roll.
		postDelayed(mRollRunnable, mAnimInterval);
	}

	/** Holds the rolling on the line shown. */
	public void stop() {
		mRunning = false;
		removeCallbacks(mRollRunnable);
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mProgress = 0f;
		invalidate();
	}

	private void rollToNext() {
		if (!mRunning || mAdapter == null || mAdapter.isEmpty()) {
			return;
		}
		// Each roll makes a new animator that runs once; the end listener below schedules the next
		// roll.
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(mDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Set by cancel(). ValueAnimator still calls onAnimationEnd after onAnimationCancel,
			// and this flag stops that call from moving the index.
			private boolean mCancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled || !mRunning || mAdapter == null || mAdapter.isEmpty()) {
					return;
				}
				// With 3 lines, index 2 becomes (2+1)%3 = 0, back to the first line.
				mCurrentIndex = (mCurrentIndex + 1) % mAdapter.getCount();
				mProgress = 0f;
				invalidate();
				postDelayed(mRollRunnable, mAnimInterval);
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The row height comes from the font: with ascent -30 and descent 8 the text needs 38 px,
		// plus padding.
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		int height = resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// Width has no preferred value beyond the suggested minimum, so the layout normally
		// decides it.
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}
		int count = mAdapter.getCount();
		// The list may have shrunk since the index was last set; the index starts over at 0
		// instead of reading past the end.
		if (mCurrentIndex >= count) {
			mCurrentIndex = 0;
		}
		int height = getHeight();
		float available = getWidth() - getPaddingLeft() - getPaddingRight();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Centres the text box vertically: with height 40, ascent -30 and descent 8, baseline =
		// (40-38)/2 + 30 = 31.
		float baseline = (height - (fm.descent - fm.ascent)) / 2f - fm.ascent;
		// At progress 0.5 and height 40, the current line moves up 20 px and the next line is
		// drawn 20 px below its resting place.
		float shift = mProgress * height;
		canvas.save();
		// Keeps the line sliding out above and the line sliding in below within the view's bounds.
		canvas.clipRect(0, 0, getWidth(), height);
		drawLine(canvas, mAdapter.getText(mCurrentIndex), available, baseline - shift);
		if (mProgress > 0f) {
			drawLine(canvas, mAdapter.getText((mCurrentIndex + 1) % count), available,
					baseline - shift + height);
		}
		canvas.restore();
	}

	private void drawLine(Canvas canvas, String text, float available, float baseline) {
		if (text == null) {
			return;
		}
		// Text wider than the space inside the padding ends in an ellipsis; a negative width is
		// raised to 0.
		CharSequence shown = TextUtils.ellipsize(text, mPaint, Math.max(0f, available), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), getPaddingLeft(), baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnItemClickListener == null || mAdapter == null || mAdapter.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Reports the line that was current when the finger lifted, even in the middle of a
			// roll.
			mOnItemClickListener.onItemClick(this, mCurrentIndex);
		}
		// Once a listener and lines exist, every event is consumed, so the view also receives the
		// UP that follows a DOWN.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRunning) {
			// Only the wait restarts: the old runnable is removed and the index is kept, so the
			// line shown stays and the next roll comes a full interval later.
			removeCallbacks(mRollRunnable);
			mProgress = 0f;
			invalidate();
			postDelayed(mRollRunnable, mAnimInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// mRunning is not cleared here, so reattaching can resume. The cancel sets the listener's
		// flag, so the index does not move.
		removeCallbacks(mRollRunnable);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
