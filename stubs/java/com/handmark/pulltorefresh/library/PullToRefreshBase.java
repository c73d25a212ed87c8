/*
 * Replacement of Android-PullToRefresh (com.handmark.pulltorefresh.library, not served), written
 * for this app from its callers: the pull-to-refresh container around a scrolling view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fentelor.lc.R;
import com.fentelor.pulltorefresh.ILoadingLayout;

/**
 * A vertical container: the header loading layout, the refreshable view (in a frame that also
 * takes an empty view) and the footer loading layout. A drag down while the view is at its top
 * (or up while at its end, where the mode allows) opens the header (footer) by the finger's travel;
 * released once it is open by its full content height, the state turns to refreshing, the
 * refreshing label shows and the refresh listener is called once. {@link #onRefreshComplete()}
 * hides it again. Attributes read: ptrMode, ptrHeaderBackground, ptrHeaderTextColor.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls refresh. */
	public static enum Mode {
		DISABLED(0x0),
		PULL_DOWN_TO_REFRESH(0x1),
		BOTH(0x3);

		private final int mIntValue;

		Mode(int intValue) {
			mIntValue = intValue;
		}

		boolean permitsPullDown() {
			return (mIntValue & 0x1) != 0;
		}

		boolean permitsPullUp() {
			return (mIntValue & 0x2) != 0;
		}

		/** The mode of a ptrMode attribute value; pull down when the value is unknown. */
		static Mode mapIntToValue(int intValue) {
			for (Mode mode : values()) {
				if (mode.mIntValue == intValue) {
					return mode;
				}
			}
			// A ptrMode of 0x2 or 0x4 also comes here, as this stub has no modes for those values,
			// which Android-PullToRefresh maps to pull from end and to manual refresh only.
			return PULL_DOWN_TO_REFRESH;
		}
	}

	/** Called once for each refresh, whichever end was pulled. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called once for each refresh, one method for each end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told each time the state changes. */
	public interface PullToRefreshListviewStatesListener {
		/** A pull has begun and is not yet far enough to refresh. */
		void onPullToRefresh();

		/** The pull is far enough: a release now refreshes. */
		void onReleaseToRefresh();

		/** A refresh has started. */
		void onRefreshing();

		/** Back at rest: a pull was let go too early or a refresh has completed. */
		void onReset();
	}

	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mMode;
	private State mState = State.RESET;
	/** Whether the current pull or refresh is at the start (top) or the end. */
	private boolean mFromStart = true;

	private int mTouchSlop;
	private float mInitialX;
	private float mInitialY;
	private boolean mIsBeingDragged;

	private Drawable mHeaderBackground;
	private ColorStateList mHeaderTextColor;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private FrameLayout mRefreshableViewWrapper;
	T mRefreshableView;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private PullToRefreshListviewStatesListener mStatesListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		int mode = Mode.PULL_DOWN_TO_REFRESH.mIntValue;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mode = a.getInt(R.styleable.PullToRefresh_ptrMode, mode);
			mHeaderBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			mHeaderTextColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			a.recycle();
		}
		mMode = Mode.mapIntToValue(mode);

		mHeaderLayout = createLoadingLayout(context, true);
		mFooterLayout = createLoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		// The refreshable view takes the element's attributes; padding applied here as well
		// would count twice.
		setPadding(0, 0, 0, 0);

		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setOpened(mHeaderLayout, 0);
		setOpened(mFooterLayout, 0);
	}

	/** Creates the view that scrolls inside this container. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very top, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** A loading layout styled after this view's attributes. */
	final LoadingLayout createLoadingLayout(Context context, boolean start) {
		return new LoadingLayout(context, start, mHeaderBackground, mHeaderTextColor);
	}

	/** The frame holding the refreshable view (and an empty view, if one is set). */
	final FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode != null) {
			mMode = mode;
		}
	}

	/** False is {@link Mode#DISABLED}; true is a pull down. */
	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_DOWN_TO_REFRESH : Mode.DISABLED);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setPullToRefreshListviewStatesListener(
			PullToRefreshListviewStatesListener listener) {
		mStatesListener = listener;
	}

	/** Ends a refresh: the loading layouts are hidden again. Does nothing when not refreshing. */
	public final void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	/** The labels and drawable of both ends. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * The labels and drawable of the start (top, pull down) and/or the end (bottom, pull up).
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.add(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.add(mFooterLayout);
		}
		addInnerLoadingLayouts(proxy, includeStart, includeEnd);
		return proxy;
	}

	/** Adds loading layouts that the refreshable view holds itself. */
	void addInnerLoadingLayouts(LoadingLayoutProxy proxy, boolean includeStart,
			boolean includeEnd) {
	}

	/**
	 * Shows that a refresh runs at the given end. Here the outer loading layout stays open by its
	 * content height.
	 */
	void onRefreshing(boolean fromStart) {
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		setOpened(layout, layout.getContentHeight());
		layout.refreshing();
	}

	/** Hides what {@link #onRefreshing(boolean)} showed. */
	void onReset() {
	}

	/** Hides the outer header and footer; the refreshable view shows its own. */
	final void closeLoadingLayouts() {
		setOpened(mHeaderLayout, 0);
		setOpened(mFooterLayout, 0);
	}

	private void setOpened(LoadingLayout layout, int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The height is set at once, where Android-PullToRefresh scrolls the container to show a
		// loading layout and animates its return.
		lp.height = height;
		layout.setLayoutParams(lp);
		layout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private void setState(State state) {
		if (state == mState) {
			return;
		}
		mState = state;
		LoadingLayout layout = mFromStart ? mHeaderLayout : mFooterLayout;
		switch (state) {
		case RESET:
			setOpened(mHeaderLayout, 0);
			setOpened(mFooterLayout, 0);
			mHeaderLayout.reset();
			mFooterLayout.reset();
			onReset();
			if (mStatesListener != null) {
				mStatesListener.onReset();
			}
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			if (mStatesListener != null) {
				mStatesListener.onPullToRefresh();
			}
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			if (mStatesListener != null) {
				mStatesListener.onReleaseToRefresh();
			}
			break;
		case REFRESHING:
			onRefreshing(mFromStart);
			if (mStatesListener != null) {
				mStatesListener.onRefreshing();
			}
			// Last, so that a listener may complete the refresh at once.
			if (mOnRefreshListener != null) {
				// The listener is called at once, where Android-PullToRefresh calls it only after
				// the header has scrolled into place.
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (mFromStart) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
			break;
		}
	}

	/** Starts a drag when the finger has moved far enough in a direction the mode and view allow. */
	private void startDragIfPulled(MotionEvent event) {
		// A move during a refresh starts no drag and reaches the list, so it scrolls, where
		// Android-PullToRefresh by default eats every move while refreshing.
		if (mState == State.REFRESHING) {
			return;
		}
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullDown() && isReadyForPullStart()) {
			mFromStart = true;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullUp() && isReadyForPullEnd()) {
			mFromStart = false;
			mIsBeingDragged = true;
		}
	}

	/** Opens the pulled loading layout by the finger's travel since it went down. */
	private void pullTo(MotionEvent event) {
		float travel = mFromStart ? event.getY() - mInitialY : mInitialY - event.getY();
		// The layout opens by the whole travel, unlike Android-PullToRefresh, which divides it by
		// a friction of 2: a 90 px drag opens 90 px here and 45 px there.
		int height = Math.max(0, Math.round(travel));
		LoadingLayout layout = mFromStart ? mHeaderLayout : mFooterLayout;
		setOpened(layout, height);
		setState(height >= layout.getContentHeight() ? State.RELEASE_TO_REFRESH
				: State.PULL_TO_REFRESH);
	}

	private void endDrag(MotionEvent event, boolean released) {
		mIsBeingDragged = false;
		if (released) {
			pullTo(event);
		}
		setState(released && mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfPulled(event);
				if (mIsBeingDragged) {
					// This move goes to no onTouchEvent, so it opens the layout here.
					pullTo(event);
				}
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (an empty view, for instance).
			if (mState == State.REFRESHING) {
				return false;
			}
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return (mMode.permitsPullDown() && isReadyForPullStart())
					|| (mMode.permitsPullUp() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfPulled(event);
			}
			if (mIsBeingDragged) {
				pullTo(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				endDrag(event, true);
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				endDrag(event, false);
				return true;
			}
			return false;
		default:
			return mIsBeingDragged;
		}
	}
}
