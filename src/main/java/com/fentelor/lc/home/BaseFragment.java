/*
 * Lets a page in a pager tell when it becomes the shown page. The pager calls setUserVisibleHint,
 * which records the state and calls lazyLoad each time the page comes into view.
 */
package com.fentelor.lc.home;

import android.support.v4.app.Fragment;

/**
 * Base of the product-list pages in a ViewPager: the page loads its data (lazyLoad) when it
 * becomes the one the user sees; isVisible tells whether it is.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Follows the last hint from the pager; false until the page is first shown.
	 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can come before the page's views exist, which is why lazyLoad must check them.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/**
	 * Loads the page's data; each page checks isVisible and that its views exist.
	 */
	protected abstract void lazyLoad();
}
