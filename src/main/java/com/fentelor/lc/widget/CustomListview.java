/*
 * Measures the list with an unbounded AT_MOST height so that it takes the full height of all its
 * rows.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside another list's row: it is as tall as all its rows, so it shows them
 * all without scrolling itself.
 */
public class CustomListview extends ListView {

	public CustomListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so the largest size that fits is
		// Integer.MAX_VALUE shifted right by two.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
