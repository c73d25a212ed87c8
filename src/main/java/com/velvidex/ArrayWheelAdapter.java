/*
 * Supplies WheelView rows from an array held by reference. getItem builds or refills a
 * single-line, centred TextView with the element's text, and getEmptyItem gives the same kind of
 * view with no text for rows past either end. Observers are only stored, in a list created on the
 * first registration.
 */
package com.velvidex;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter over an array: one centred text row per item, shown through toString.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context mContext;
	private T[] mItems;
	private List<DataSetObserver> mObservers;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as empty, so the wheel shows only empty rows.
		return mItems == null ? 0 : mItems.length;
	}

	/** The text of the item at index, or null outside the array. */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = mItems[index];
			// A null element shows as an empty string, unlike the null returned for an index
			// outside the array.
			return item == null ? "" : item.toString();
		}
		return null;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// Outside the array the caller gets null, and WheelView puts a plain View in that row.
			return null;
		}
		// A TextView passed in is refilled rather than replaced; any other view, or null, gets a
		// new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
		view.setText("");
		return view;
	}

	private TextView newTextView() {
		TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes sp, so the text follows the user's font scale.
		view.setTextSize(18);
		view.setTextColor(Color.BLACK);
		view.setLines(1);
		// Adds 8 dp above and below the text; WheelView still keeps every row at least 40 dp tall.
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (mObservers == null) {
			mObservers = new LinkedList<DataSetObserver>();
		}
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (mObservers != null) {
			mObservers.remove(observer);
		}
	}
}
