/*
 * Holds one child view per visible row and rebuilds all of them from the adapter whenever the
 * current item, the row count or the data changes. There is no scroll offset: the selection jumps
 * a whole item at a time. onMeasure sizes the rows from the tallest item, onLayout stacks them,
 * dispatchDraw draws the two lines around the middle row on top, and onTouchEvent turns drags and
 * taps into setCurrentItem calls. The data observer keeps currentItem in range but does not notify
 * the changing listeners.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.velvidex.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a column, visibleItems rows high, the current item in
 * the middle row between two lines. Dragging moves the selection one item per row height; a tap
 * on a row above or below the middle selects that item. Each change of the current item, by
 * dragging, tapping or setCurrentItem, goes to the changing listeners with the old and new index.
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Listeners run in the order they were added; a listener added twice is called twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final Paint linePaint = new Paint();
	private final int touchSlop;
	/**
	 * Touch state for one gesture: where the finger went down, the point up to which drag distance
	 * has already become steps, and whether the slop has been passed.
	 */
	private float downY;
	private float lastStepY;
	private boolean isDragging;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change only clamps and rebuilds; listeners hear nothing, even when
			// currentItem was lowered.
			clampCurrentItem();
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			clampCurrentItem();
			rebuildItems();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.parseColor("#cccccc"));
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregisters from the old adapter so its changes stop rebuilding this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		clampCurrentItem();
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// With 0, rebuildItems adds no rows, and rowHeight still divides by at least 1.
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item; an index outside the adapter's items is ignored. The changing listeners
	 * hear of it when the current item really changes.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// The same index causes no rebuild and no notification.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuildItems();
			// Listeners run after the rows are rebuilt, so they see the new item already in the
			// middle.
			notifyChangingListeners(old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void clampCurrentItem() {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Only ever lowers the index: with 3 items, currentItem 5 becomes 2; with no items it
		// becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
	}

	/** One row per visible item, the current item in the middle; rows past either end are empty. */
	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter != null) {
			// With visibleItems 5, half is 2, and currentItem 0 gives rows for indexes -2 to 2:
			// two empty rows, then items 0, 1 and 2. With an even count such as 4, the current
			// item sits in the third row.
			int half = visibleItems / 2;
			int count = viewAdapter.getItemsCount();
			for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
				View item;
				if (i >= 0 && i < count) {
					// No view is passed for reuse, so each rebuild asks the adapter for new views.
					item = viewAdapter.getItem(i, null, this);
				} else {
					item = viewAdapter.getEmptyItem(null, this);
				}
				// If the adapter returns null, a blank View keeps the row count equal to
				// visibleItems, which layout and touch handling rely on.
				if (item == null) {
					item = new View(getContext());
				}
				// The middle item is fully opaque and the others are half transparent.
				item.setAlpha(i == currentItem ? 1f : 0.5f);
				addView(item);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are at least 40 dp tall; one taller item raises the height of every row.
		int itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		int maxWidth = 0;
		// First pass: each child may be at most as wide as the wheel and any height, to find the
		// widest and tallest item.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
						? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// With a tallest item of 80 px and 5 rows, the wheel asks for 400 px plus padding; a fixed
		// height from the parent overrides this.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int rowHeight = rowHeight(height);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		// Second pass: every row gets exactly the inner width and the shared row height, matching
		// what onLayout places.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	private int rowHeight(int totalHeight) {
		// Integer division drops the remainder: 403 px over 5 rows gives 80 px each, leaving 3 px
		// unused at the bottom.
		return Math.max(1, (totalHeight - getPaddingTop() - getPaddingBottom()) / Math.max(1, visibleItems));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rowHeight = rowHeight(getHeight());
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + rowHeight);
			top += rowHeight;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after the children, so they lie on top of the rows.
		super.dispatchDraw(canvas);
		int rowHeight = rowHeight(getHeight());
		// With 80 px rows and no padding, the middle of 5 rows spans 160 to 240 px.
		float centerTop = getPaddingTop() + rowHeight * (visibleItems / 2);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, linePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The wheel takes every touch from its rows.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		int rowHeight = rowHeight(getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastStepY = downY;
			isDragging = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag once the wheel has received
				// the DOWN.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				// Dragging down brings earlier items into the middle.
				int steps = (int) ((event.getY() - lastStepY) / rowHeight);
				if (steps != 0) {
					// From item 5, 2 steps selects item 3. The target is clamped to the adapter's
					// range, so dragging past either end stops there.
					int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem - steps));
					setCurrentItem(target);
					// Only whole steps are used up: 160 of the 170 px, leaving 10 px that count
					// toward the next step.
					lastStepY += steps * rowHeight;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				// A touch 250 px below the top padding with 80 px rows lands in row 3; with 5 rows
				// and current item 4, item 4+3-2 = 5 is selected. A tap on the middle row keeps
				// the item, and setCurrentItem ignores a tap on an empty row.
				int row = (int) ((event.getY() - getPaddingTop()) / rowHeight);
				setCurrentItem(currentItem + row - visibleItems / 2);
			}
			isDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			return true;
		default:
			return false;
		}
	}
}
