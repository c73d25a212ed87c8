/*
 * Two stateless static helpers: one reads a view's background colour, the other sizes a dialog's
 * window.
 */
package com.fentelor.lc.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Small view helpers.
 */
public class ViewUtil {

	/**
	 * The colour of the view's background when it is a plain colour, else transparent.
	 */
	public static int getBackgroundColor(View view) {
		Drawable background = view.getBackground();
		if (background instanceof ColorDrawable) {
			return ((ColorDrawable) background).getColor();
		}
		// Gradients, images, state lists and a null background all give Color.TRANSPARENT, so this
		// result cannot be told apart from a background that really is transparent.
		return Color.TRANSPARENT;
	}

	/**
	 * Stretches the dialog's window over the whole screen.
	 */
	public static void makeDialogFullScreen(Dialog dialog) {
		Window window = dialog.getWindow();
		// MATCH_PARENT in both directions lets the window take the whole width and height that the
		// window manager allows it.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}
}
