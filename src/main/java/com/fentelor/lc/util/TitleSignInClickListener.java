/*
 * Callback TitleFragment runs when the title bar's sign-in image is clicked.
 */
package com.fentelor.lc.util;

public interface TitleSignInClickListener {
	void onTitleSignInClicked();
}
