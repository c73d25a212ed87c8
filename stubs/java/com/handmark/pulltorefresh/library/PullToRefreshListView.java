/*
 * Replacement of Android-PullToRefresh (com.handmark.pulltorefresh.library, not served), written
 * for this app from its callers: the pull-to-refresh ListView of the app's list screens.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentelor.pulltorefresh.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes when pulled. The inner ListView takes the element's attributes and
 * holds a loading layout of its own as its first header (so list positions count it as 0) and
 * one as its first footer (so the list counts one footer before any the app adds): they show a
 * refresh from the top or the end while the list is shown, so that they scroll with the rows.
 * With the empty view shown instead, the refresh shows in the layouts outside the list. An empty
 * view is moved into this view, above the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout mListHeaderLayout;
	private LoadingLayout mListFooterLayout;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView listView = new InternalListView(context, attrs);
		// The element's id and visibility belong to this view, not to the list inside.
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);

		mListHeaderLayout = createLoadingLayout(context, true);
		listView.addHeaderView(frame(context, mListHeaderLayout), null, false);
		mListFooterLayout = createLoadingLayout(context, false);
		// Selectable, so that a selection of the list's last position reaches its end also out of
		// touch mode; it has no height to be touched while hidden.
		listView.addFooterView(frame(context, mListFooterLayout), null, true);
		return listView;
	}

	/** A list header holding the layout, hidden until a refresh shows it. */
	private static FrameLayout frame(Context context, LoadingLayout layout) {
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		frame.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				layout.getContentHeight()));
		layout.setVisibility(View.GONE);
		return frame;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * Shows emptyView in place of the list while the adapter has no rows. The view is taken from
	 * its parent into this view, so a pull works over it too.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (emptyView != null && emptyView.getParent() != wrapper) {
			ViewGroup.LayoutParams old = emptyView.getLayoutParams();
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			FrameLayout.LayoutParams lp = old == null
					? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT)
					: new FrameLayout.LayoutParams(old.width, old.height, Gravity.CENTER);
			wrapper.addView(emptyView, lp);
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = mRefreshableView;
		if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) {
			return true;
		}
		// While hidden, this view's own header (position 0) has no height and the list drops it,
		// so the top is also reached with row 1 first.
		int first = list.getFirstVisiblePosition();
		return (first == 0 || first == 1 && mListHeaderLayout.getVisibility() != View.VISIBLE)
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = mRefreshableView;
		if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) {
			return true;
		}
		// This view's own footer, no height while hidden, follows the app's rows and footers.
		return list.getLastVisiblePosition() >= list.getCount() - 2
				&& list.getChildAt(list.getChildCount() - 1).getBottom()
						<= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	void addInnerLoadingLayouts(LoadingLayoutProxy proxy, boolean includeStart,
			boolean includeEnd) {
		if (includeStart) {
			proxy.add(mListHeaderLayout);
		}
		if (includeEnd) {
			proxy.add(mListFooterLayout);
		}
	}

	@Override
	void onRefreshing(boolean fromStart) {
		// The choice goes by the list's visibility, where Android-PullToRefresh falls back to the
		// outer layout when the adapter is missing or empty.
		if (mRefreshableView.getVisibility() != View.VISIBLE) {
			// With the empty view shown instead of the list, the outer layout stays open.
			super.onRefreshing(fromStart);
			return;
		}
		closeLoadingLayouts();
		LoadingLayout inner = fromStart ? mListHeaderLayout : mListFooterLayout;
		inner.setVisibility(View.VISIBLE);
		inner.refreshing();
		if (!fromStart) {
			// The footer row has just got its height; the list shows it at its end.
			mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
		}
	}

	@Override
	void onReset() {
		mListHeaderLayout.setVisibility(View.GONE);
		mListHeaderLayout.reset();
		mListFooterLayout.setVisibility(View.GONE);
		mListFooterLayout.reset();
	}

	/** The inner list: an empty view set on it goes through this view. */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
