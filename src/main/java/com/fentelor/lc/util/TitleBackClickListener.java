/*
 * Callback TitleFragment runs on back click, in place of finishing the activity.
 */
package com.fentelor.lc.util;

public interface TitleBackClickListener {
	void onTitleBackClicked();
}
