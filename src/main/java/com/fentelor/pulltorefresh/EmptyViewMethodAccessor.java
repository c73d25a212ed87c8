package com.fentelor.pulltorefresh;

import android.view.View;

/**
 * 与setEmptyViewInternal方法配合使用。
 * @ClassName: EmptyViewMethodAccessor
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 设置EmptyView
	 * 
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView);

	/**
	 * 内部设置EmptyView
	 * 
	 * @param emptyView
	 */
	public void setEmptyViewInternal(View emptyView);

}
