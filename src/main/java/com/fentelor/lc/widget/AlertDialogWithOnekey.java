/*
 * Builds a non-cancelable AlertDialog whose whole window content is replaced by a custom layout,
 * then offers setters for its title, message and two buttons. The dialog is already on screen when
 * the constructor returns, so callers configure it afterwards and must close it themselves through
 * dismiss, usually from a button listener.
 */
package com.fentelor.lc.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.lc.R;

public class AlertDialogWithOnekey {

	Context context;

	android.app.AlertDialog ad;

	TextView messageView;
	TextView titleView;
	View line;
	LinearLayout buttonLayout;
	Button yesBt;
	Button noBt;

	public AlertDialogWithOnekey(Context ctx) {
		context = ctx;
		ad = new android.app.AlertDialog.Builder(ctx).create();
		ad.setCancelable(false);
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		ad.show();
		Window window = ad.getWindow();

		window.setContentView(R.layout.one_key_alert_dialog_layout);

		messageView = (TextView) window.findViewById(R.id.message);
		titleView = (TextView) window.findViewById(R.id.alert_title);
		line = window.findViewById(R.id.line);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		yesBt = (Button) window.findViewById(R.id.button1);
		noBt = (Button) window.findViewById(R.id.button2);
	}

	public void showTitleVisible(String msg) {
		titleView.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		titleView.setText(msg);
	}

	/**
	 * The int is a string resource id, not a number to display.
	 */
	public void setMessage(int msg) {
		messageView.setText(msg);
	}

	public void setButtonText(String msg) {
		yesBt.setText(msg);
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
