/*
 * Replacement of MPAndroidChart (com.github.mikephil.charting, not served), written for this app's
 * asset pie (UserInfo_Invest_Fragment): the slices of a pie and how they are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a pie, one slice each. Slice i takes colour i of {@link #setColors} (the list
 * repeats when shorter).
 */
public class PieDataSet {

	private final List<Entry> mYVals;
	private List<Integer> mColors = new ArrayList<Integer>();
	private float mSliceSpace;
	private boolean mDrawValues = true;
	private float mSelectionShift = 18f;

	/** The label names the set; this replacement's legend shows the x labels only. */
	public PieDataSet(List<Entry> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	/** Sum of all values; the share of a slice is its value over this. */
	public float getYValueSum() {
		float sum = 0f;
		for (Entry e : mYVals) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		mSliceSpace = Math.max(0f, Math.min(degrees, 45f));
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	public void setColors(List<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			// A null or empty list is ignored and the colours set before stay, where
			// MPAndroidChart stores the list as given.
			mColors = colors;
		}
	}

	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	/** Whether each slice's value is written on it. */
	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	/** How far, in px, a tapped slice moves out from the centre. */
	public void setSelectionShift(float shift) {
		mSelectionShift = Math.max(0f, shift);
	}

	public float getSelectionShift() {
		return mSelectionShift;
	}
}
