/*
 * Replacement of MPAndroidChart (com.github.mikephil.charting, not served), written for this app's
 * asset pie (UserInfo_Invest_Fragment): what a pie chart shows.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels (one a slice, by the entries' x index) and the data set. */
public class PieData {

	private final List<String> mXVals;
	private final PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}
}
