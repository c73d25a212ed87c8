/*
 * Replacement of MPAndroidChart (com.github.mikephil.charting, not served), written for this app's
 * asset pie (UserInfo_Invest_Fragment): the chart's legend.
 */
package com.github.mikephil.charting.components;

/** Whether the chart draws its legend (a colour box and x label for each slice). */
public class Legend {

	/**
	 * Only on or off here; MPAndroidChart's Legend also sets position, form and text style.
	 */
	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
