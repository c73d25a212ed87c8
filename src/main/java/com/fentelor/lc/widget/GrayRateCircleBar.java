/*
 * Draws a ring whose arc fills clockwise from the top up to a percentage, with a text label
 * centred inside, and animates that fill over one second. The ring size comes from another view:
 * getViewHeight registers a pre-draw listener that takes a fraction of that view's size, and
 * onDraw turns it into a radius. setProgress and setContent only store values, which appear once
 * startCustomedAnimation runs or the view redraws.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fentelor.lc.R;

/**
 * 
 *         理财产品意向概率控件
 */
public class GrayRateCircleBar extends View {

	/**
	 * Stroke width in pixels for both the full ring and the progress arc.
	 */
	private static final int CIRCLE_WIDTH = 2;// 设定圆环的宽度
	private Paint mDefaultPaint;// 第一圈
	private String mContent;// 绘制的文字
	private Paint mCurrentPaint;// 段画笔
	private Paint mTextPaint;// 写文字的画笔
	private int mRadius;// 半径
	private RectF mRectF;// 矩阵范围
	private int mViewHeight;// 控件高度
	private int mViewWidth;// 控件宽度
	private float mProgress;// 当前进度
	private float mProgressAnim;// 进入页面以后的进度
	private float mItemHeight;
	private float mItemWidth;
	/** 动画 */
	private ProgressBarAnimation anim;

	public GrayRateCircleBar(Context context) {
		super(context);
		init();
	}

	public GrayRateCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GrayRateCircleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		init();
	}

	/**
	 * 根据传入控件的大小设置圆圈的尺寸
	 */
	public void getViewHeight(final View view) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		// The listener is never removed and returns true, so the size is recomputed before every
		// draw of that view and its drawing goes ahead.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mItemHeight = view.getHeight();
				mItemWidth = view.getWidth();
				// A host view 350 pixels high gives mViewHeight 100, hence a radius of 50 in
				// onDraw; only the height is used there.
				mViewHeight = (int) (mItemHeight / 3.5);
				mViewWidth = (int) (mItemWidth / 3.5);
				return true;
			}
		});
	}

	private void init() {
		mDefaultPaint = new Paint();
		mDefaultPaint.setAntiAlias(true);
		mDefaultPaint.setStrokeWidth(CIRCLE_WIDTH);
		mDefaultPaint.setColor(getResources().getColor(
				R.color.black_background_color));
		mDefaultPaint.setStyle(Paint.Style.STROKE);

		mCurrentPaint = new Paint();
		mCurrentPaint.setAntiAlias(true);
		mCurrentPaint.setStrokeWidth(CIRCLE_WIDTH);
		mCurrentPaint
				.setColor(getResources().getColor(R.color.black_background_color));
		mCurrentPaint.setStyle(Paint.Style.STROKE);

		mTextPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setTextSize(getResources()
				.getDimension(R.dimen.ratebar_textsize));
		mTextPaint.setColor(getResources().getColor(R.color.moreblack_color));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.STROKE);

		anim = new ProgressBarAnimation();
		anim.setDuration(1000);

		mContent = "";
		mProgress = 0;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 初始化绘制圆圈的半径值
		mRadius = (mViewHeight) / 2;
		// The radius is half of mViewHeight, so without a prior getViewHeight call it is 0 and no
		// ring shows. The arc below starts at -90 degrees, the top; progress 25 sweeps 90 degrees
		// clockwise, a quarter ring.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, mRadius,
				mDefaultPaint);

		// 绘制弧形
		mRectF = new RectF(this.getWidth() / 2 - mRadius, this.getHeight() / 2
				- mRadius, this.getWidth() / 2 + mRadius, this.getHeight() / 2
				+ mRadius);

		// 绘制进度
		canvas.drawArc(mRectF, -90f, (mProgressAnim / 100f) * 360, false,mCurrentPaint);

		// mContent must not be null here, since its length is read. Subtracting half the measured
		// width centres the text horizontally, and adding half the bounds height to the centre y
		// places the glyphs roughly in the vertical middle.
		Rect boundRect = new Rect();
		mTextPaint.getTextBounds(mContent, 0, mContent.length(), boundRect);
		canvas.drawText(mContent,
				mRectF.centerX() - mTextPaint.measureText(mContent) / 2,
				mRectF.centerY() + boundRect.height() / 2, mTextPaint);
	}

	public void startCustomedAnimation() {
		this.startAnimation(anim);
	}

	/**
	 * 动画的处理类
	 * 
	 */
	class ProgressBarAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			if (interpolatedTime < 1.0f) {
				mProgressAnim = mProgress * interpolatedTime;
			} else {
				mProgressAnim = mProgress;
			}
			postInvalidate();
		}

	}

	public void setProgress(int process) {
		this.mProgress = process;
	}

	public void setContent(String condition) {
		mContent = condition;
	}

}
