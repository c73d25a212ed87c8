/*
 * A dialog that shows the progress layout in a titleless, transparent window. show(Context) builds
 * and shows it in one call and returns it so the caller can dismiss it later.
 */
package com.fentelor.lc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.fentelor.lc.R;

/**
 * The loading dialog shown while a request runs: a spinner with "加载中...". Back closes it;
 * touches outside do not.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog_layout);
		// The window is transparent so only the layout's own background shows around the spinner.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Builds the dialog and shows it at once.
	 */
	public static CustomProgressDialog show(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.show();
		return dialog;
	}
}
