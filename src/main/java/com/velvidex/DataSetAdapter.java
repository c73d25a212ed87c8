/*
 * Subclasses supply text(T), and the base class turns a position into a line by fetching the item
 * from the list and passing it to that method. The list is held by reference, so later changes to
 * it appear on the next draw.
 */
package com.velvidex;

import java.util.List;

/**
 * Data source of a rolling text line: a list of items and, through text, the line shown for each.
 */
public abstract class DataSetAdapter<T> {

	private List<T> mData;

	public DataSetAdapter(List<T> data) {
		mData = data;
	}

	/** Number of lines; a null list has none. */
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public T getItem(int position) {
		// There is no range check here, so callers check getCount or isEmpty first.
		return mData.get(position);
	}

	/** The text shown for the item at position. */
	public String getText(int position) {
		return text(getItem(position));
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	/** Turns one item into its line. */
	protected abstract String text(T t);
}
