/*
 * A Handler subclass that only stores the given Context; it handles no messages itself.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.os.Handler;

/**
 * 
 *         自动轮播栏处理类
 */
public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context ctx) {
		this.context = ctx;

	}
}
