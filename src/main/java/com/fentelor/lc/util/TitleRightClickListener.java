/*
 * Callback TitleFragment runs when the title bar's right button is clicked.
 */
package com.fentelor.lc.util;

public interface TitleRightClickListener {
	void onTitleRightClicked();
}
