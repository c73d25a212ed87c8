/*
 * Wraps a platform AlertDialog and replaces its window content with the app's own layout, then
 * exposes that layout's message text and two buttons. The constructor already shows the dialog, so
 * setMessage and the button setters change a dialog that is on screen. Callers set these right
 * after building it, and the button listeners are expected to call dismiss.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentelor.lc.R;

/**
 * The app's two-button question dialog: a message with a positive button (left) and a negative
 * button (right). Like AlertDialogWithOnekey it is shown as soon as it is built and closes only
 * through dismiss(), which the button listeners call.
 */
public class AlertDialog {

	Context context;

	android.app.AlertDialog ad;

	TextView messageView;
	Button yesBt;
	Button noBt;

	public AlertDialog(Context ctx) {
		context = ctx;
		ad = new android.app.AlertDialog.Builder(ctx).create();
		// Not cancelable, so Back does not close it; only dismiss() does.
		ad.setCancelable(false);
		// show() before setContentView, or the alert's own layout, installed on first show,
		// replaces this one.
		ad.show();
		Window window = ad.getWindow();

		window.setContentView(R.layout.app_alert_dialog_layout);

		messageView = (TextView) window.findViewById(R.id.message);
		// button1 is the positive (left) button and button2 the negative (right) one.
		yesBt = (Button) window.findViewById(R.id.button1);
		noBt = (Button) window.findViewById(R.id.button2);
	}

	/**
	 * msg is a string resource id.
	 */
	public void setMessage(int msg) {
		messageView.setText(msg);
	}

	public void setMessage(String msg) {
		messageView.setText(msg);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		yesBt.setText(text);
		yesBt.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		noBt.setText(text);
		noBt.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
