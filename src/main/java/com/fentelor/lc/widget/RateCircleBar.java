/*
 * Draws a circular progress ring: a full background circle, an accent arc that sweeps clockwise
 * from the top for the animated share of 100, and a centred text label. setProgress and setContent
 * only store their values. startCustomedAnimation runs a one-second animation that moves
 * mProgressAnim from 0 to mProgress and redraws on each frame. The ring's size comes from
 * mViewHeight, which stays 0, and so gives radius 0, until a view passed to getViewHeight fires
 * its pre-draw listener.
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

public class RateCircleBar extends View {
	
	private int mViewHeight;
	
	private int mViewWidth;
	
	private float mItemHeight;
	
	private float mItemWidth;
	
	private static final int CIRCLE_WIDTH = 2;
	
	private Paint mDefaultPaint;
	
	private Paint mCurrentPaint;
	
	private Paint mTextPaint;
	
	private int mRadius;
	
	private RectF mRectF;
	
	private float mProgress;
	
	private float mProgressAnim;
	
	private String mContent;
	
	private ProgressBarAnimation anim;

	public RateCircleBar(Context context) {
		super(context);
		init();
	}

	public RateCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RateCircleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		init();
	}
	
	public void getViewHeight(final View view) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				mItemHeight = view.getHeight();
				mItemWidth = view.getWidth();
				// The ring's diameter is the height divided by 3.5, so its radius is the height
				// divided by 7. For example, a 350 px view gives mViewHeight 100 and radius 50.
				mViewHeight = (int) (mItemHeight / 3.5);
				mViewWidth = (int) (mItemWidth / 3.5);
				// The listener stays registered and recomputes the sizes before every draw;
				// returning true lets that draw go ahead.
				return true;
			}
		});
	}
	
	private void init() {
		//初始画笔
		mDefaultPaint = new Paint();
		mDefaultPaint.setAntiAlias(true); // 消除锯齿
        mDefaultPaint.setStrokeWidth(CIRCLE_WIDTH); // 设置圆环的宽度
        mDefaultPaint.setColor(getResources().getColor(R.color.black_background_color)); // 设置圆环的颜色
        mDefaultPaint.setStyle(Paint.Style.STROKE);
        mCurrentPaint = new Paint();
        mCurrentPaint.setAntiAlias(true); // 消除锯齿
        mCurrentPaint.setStrokeWidth(CIRCLE_WIDTH); // 设置圆环的宽度
        mCurrentPaint.setColor(getResources().getColor(R.color.color_hiuyin)); // 设置圆环的颜色
        mCurrentPaint.setStyle(Paint.Style.STROKE);
                
        mTextPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.ratebar_textsize));
        mTextPaint.setColor(getResources().getColor(R.color.color_hiuyin));
        mTextPaint.setAntiAlias(true); // 消除锯齿
        mTextPaint.setStyle(Paint.Style.STROKE);
        
        anim = new ProgressBarAnimation();
        anim.setDuration(1000);
        // mContent starts as an empty string, so onDraw can measure and draw it before setContent
        // is called.
        mContent = "";
        mProgress = 0;
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRadius = mViewHeight / 2; // 圆环的半径
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mDefaultPaint); // 画出圆环
		mRectF = new RectF(getWidth() / 2 - mRadius, getHeight() / 2 - mRadius, getWidth() / 2 + mRadius, getHeight() / 2 + mRadius);
		// The sweep is a share of 360 degrees, and -90 starts it at the top. For example,
		// mProgressAnim 25 sweeps 90 degrees.
		canvas.drawArc(mRectF, -90, 360 * (mProgressAnim / 100), false, mCurrentPaint); // 根据进度画圆弧
		Rect bounds = new Rect();
        mTextPaint.getTextBounds(mContent, 0, mContent.length(), bounds);
        // The text is centred horizontally by its measured width. The baseline is moved down by
        // half the text's bound height, so the text sits around the ring's centre.
        canvas.drawText(mContent, mRectF.centerX() - (mTextPaint.measureText(mContent) / 2), mRectF.centerY() + (bounds.height() / 2), mTextPaint);
	}
	
	public void startCustomedAnimation() {
		startAnimation(anim);
	}
	
	public void setProgress(int progress) {
		// No redraw is requested here; the new value appears only once the animation runs or the
		// view redraws.
		mProgress = progress;
	}
	
	public void setContent(String condition) {
		mContent = condition;
	}
	
	class ProgressBarAnimation extends Animation
    {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f)
            {
            	// The value is scaled by the interpolated time. For example, mProgress 80 at an
            	// interpolated time of 0.5 gives 40.
            	mProgressAnim = (mProgress) * interpolatedTime;
            }
            else
            {
            	// The last frame sets the exact target, so the ring ends precisely at mProgress.
            	mProgressAnim = mProgress;
            }
            postInvalidate();
        }

    }

}
