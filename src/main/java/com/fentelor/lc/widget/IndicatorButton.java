/*
 * Draws a button that can overlay a small red dot, ringed in white, just right of and above the
 * centre of its text. Whether the dot shows is read from the first attribute of the
 * IndicatorButton styleable at construction, and setShowIndicator can change it later. onDraw
 * paints the normal button first and then draws the dot on top.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.fentelor.lc.R;

public class IndicatorButton extends Button {

    private boolean isShowIndicator;

    public boolean isShowIndicator() {
        return isShowIndicator;
    }

    public void setShowIndicator(boolean isShowIndicator) {
        this.isShowIndicator = isShowIndicator;
        // postInvalidate can be called from any thread and schedules onDraw, which reads the new
        // flag.
        postInvalidate();
    }

    private Paint paint;

    public IndicatorButton(Context context) {
        this(context, null);
    }

    public IndicatorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        // The text size is copied once here, so drawIndicator measures the text at the size the
        // button had when it was built.
        paint.setTextSize(getTextSize());
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorButton);
        // first attribute of the IndicatorButton styleable
        isShowIndicator = mTypedArray.getBoolean(0, false);
        // The TypedArray must be recycled after its value has been read.
        mTypedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowIndicator) {
            canvas.save();
            drawIndicator(canvas);
            canvas.restore();
        }
    }

    private void drawIndicator(Canvas canvas) {
        String text = getText().toString();
        Rect bounds = new Rect();
        paint.getTextBounds(text.toCharArray(), 0, text.length(), bounds);
        // The dot sits at the right edge of the centred text, a little above the middle. For
        // example, width 200 and text bounds 80x24 give x = 100 + 40 = 140 and y = height/2 - 10.
        float x = getMeasuredWidth() / 2 + bounds.width() / 2;
        float y = getMeasuredHeight() / 2 - bounds.height() * 5 / 12;
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        // The white ring's radius is a third of the text height, which is 8 for height 24.
        canvas.drawCircle(x, y, bounds.height() / 3, paint);
        paint.setColor(Color.rgb(249, 2, 6));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The red fill is 2 px smaller than the ring, so a white edge stays visible around it.
        canvas.drawCircle(x, y, bounds.height() / 3 - 2, paint);
    }
}
