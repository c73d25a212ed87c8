/*
 * Draws one anti-aliased 2-pixel horizontal line across the view's vertical middle, colored from
 * its declared background, which is then cleared.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SingleLineView extends View {

	private Paint p = new Paint();
	private int backgroundColor;

	public SingleLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.backgroundColor = ViewUtil.getBackgroundColor(this);
		this.setBackgroundDrawable(null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 设置画笔颜色
		p.setColor(backgroundColor);
		p.setStrokeWidth(2f); // 线粗细
		p.setAntiAlias(true);// 设置画笔的锯齿效果

		// Integer division: a height of 11 gives y = 5.
		canvas.drawLine(0, getMeasuredHeight() / 2, getMeasuredWidth(),
				getMeasuredHeight() / 2, p);
	}
}
