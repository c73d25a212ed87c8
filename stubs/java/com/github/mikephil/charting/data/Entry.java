/*
 * Replacement of MPAndroidChart (com.github.mikephil.charting, not served), written for this app's
 * asset pie (UserInfo_Invest_Fragment): one value of a chart.
 */
package com.github.mikephil.charting.data;

/** A value and the index of its x label. */
public class Entry {

	/**
	 * Fixed once built; MPAndroidChart's Entry also has setVal.
	 */
	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
